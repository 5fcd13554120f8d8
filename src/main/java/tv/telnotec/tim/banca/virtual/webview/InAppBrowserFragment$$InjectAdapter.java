/*
 * Dagger binding that creates InAppBrowserFragment instances and fills their three injected
 * fields. attach looks up one binding per field, getDependencies reports them for members
 * injection, and injectMembers copies each binding's value into the matching field. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

public final class InAppBrowserFragment$$InjectAdapter extends Binding<InAppBrowserFragment>
    implements MembersInjector<InAppBrowserFragment>, Provider<InAppBrowserFragment> {
  private Binding<WebViewUtils> _webViewUtils;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<WebViewClientFactory> _webViewClientFactory;

  public InAppBrowserFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new fragment.
    super("tv.telnotec.tim.banca.virtual.webview.InAppBrowserFragment", "members/tv.telnotec.tim.banca.virtual.webview.InAppBrowserFragment", false, InAppBrowserFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are looked up by the fully qualified type name; the fragment class is passed as the
    // requester.
    _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.web.WebViewUtils", InAppBrowserFragment.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", InAppBrowserFragment.class);
    _webViewClientFactory = (Binding<WebViewClientFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.webview.WebViewClientFactory", InAppBrowserFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_webViewUtils);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_webViewClientFactory);
  }

  @Override
  public InAppBrowserFragment get() {
    // The fragment's own constructor also injects itself through the application graph, so its
    // fields are set before injectMembers assigns them again.
    InAppBrowserFragment result = new InAppBrowserFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InAppBrowserFragment object) {
    object._webViewUtils = _webViewUtils.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._webViewClientFactory = _webViewClientFactory.get();
  }

}
