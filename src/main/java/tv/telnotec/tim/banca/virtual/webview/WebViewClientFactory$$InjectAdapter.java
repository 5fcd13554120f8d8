/*
 * Dagger binding that provides WebViewClientFactory through its no-argument constructor, with no
 * fields to inject.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class WebViewClientFactory$$InjectAdapter extends Binding<WebViewClientFactory>
    implements Provider<WebViewClientFactory> {
  public WebViewClientFactory$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the class's scope annotation.
    super("tv.telnotec.tim.banca.virtual.webview.WebViewClientFactory", "members/tv.telnotec.tim.banca.virtual.webview.WebViewClientFactory", true, WebViewClientFactory.class);
  }

  @Override
  public WebViewClientFactory get() {
    return new WebViewClientFactory();
  }

}
