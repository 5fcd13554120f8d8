/*
 * Dagger 1 members-injection adapter for WebOverlayView. attach looks up two bindings by string
 * key, getDependencies reports them to the graph, and injectMembers fills the factory field before
 * passing the same object to the superclass's members binding. attach must run before
 * injectMembers, because both binding fields start out null.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.web;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory;
import tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView;

public final class WebOverlayView$$InjectAdapter extends Binding<WebOverlayView> implements MembersInjector<WebOverlayView> {
  private Binding<ContentLifecycleDelegateFactory> _contentLifecycleDelegateFactory;
  private Binding<DpsAbstractWebView> supertype;

  public WebOverlayView$$InjectAdapter() {
    // The "members/" key means this binding injects fields of an existing view rather than
    // constructing one.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView", false, WebOverlayView.class);
  }

  @Override public void attach(Linker linker) {
    _contentLifecycleDelegateFactory = (Binding<ContentLifecycleDelegateFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory", WebOverlayView.class);
    supertype = (Binding<DpsAbstractWebView>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView", WebOverlayView.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectableBindings) {
    injectableBindings.add(_contentLifecycleDelegateFactory);
    injectableBindings.add(supertype);
  }

  @Override public void injectMembers(WebOverlayView object) {
    object._contentLifecycleDelegateFactory = _contentLifecycleDelegateFactory.get();
    // Runs after the own field is set, so inherited DpsAbstractWebView members are injected as
    // well.
    supertype.injectMembers(object);
  }

}
