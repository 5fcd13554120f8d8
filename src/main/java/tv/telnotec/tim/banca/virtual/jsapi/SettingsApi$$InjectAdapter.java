package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;

public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements Provider<SettingsApi>, MembersInjector<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.jsapi.SettingsApi", "members/tv.telnotec.tim.banca.virtual.jsapi.SettingsApi", false, SettingsApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  /**
   * Registers any other bindings required to inject this binding's
   * instances. This is used to traverse a binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // TrackerService goes into get because it is a constructor argument. The supertype binding
    // only injects fields.
    get.add(trackerService);
    injectMembers.add(supertype);
  }

  /**
   * Returns a fully injected instance of this binding's key.
   */
  @Override public SettingsApi get() {
    // Constructor injection runs first; members injection of JsApiService fields then runs on the
    // built object.
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields and methods in the given object.
   */
  @Override public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }
}
