/*
 * Dagger binding that builds WebViewUtils with its empty constructor and has no dependencies to
 * link.
 */
package tv.telnotec.tim.banca.virtual.web;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {
  public WebViewUtils$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching @Singleton on the class.
    super("tv.telnotec.tim.banca.virtual.web.WebViewUtils", "members/tv.telnotec.tim.banca.virtual.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override
  public WebViewUtils get() {
    return new WebViewUtils();
  }
}
