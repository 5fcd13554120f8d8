/*
 * Dagger member injector for DpsWebViewGestureListener. It fills the TrackerService field and then
 * delegates to the injector of the parent SimpleOnGestureListener. It provides no instances,
 * because the listener is built with a web view argument.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;

public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    // The null provide key registers this binding for injecting members into an existing object
    // only, never for constructing one.
    super(null, "members/tv.telnotec.tim.banca.virtual.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
  }

  @Override
  public void attach(Linker linker) {
    _trackerService = (Binding<TrackerService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerService", DpsWebViewGestureListener.class);
    // The members/ key requests the superclass's member injector rather than a provider of it.
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    // Superclass members are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
