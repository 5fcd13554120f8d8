/*
 * Provides TrackerService instances to a Dagger 1 object graph, resolving each dependency through
 * a Binding. The Linker calls attach first to fill all eight binding fields. get then builds an
 * instance from the two constructor bindings and passes it to injectMembers, which fills the six
 * injected fields. getDependencies reports both groups to the graph. attach must run before get or
 * injectMembers, because every binding field is null until then.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;

public final class TrackerService$$InjectAdapter extends Binding<TrackerService> implements MembersInjector<TrackerService>, Provider<TrackerService> {
  private Binding<SettingsService> settingsService;
  private Binding<SignalFactory> signalFactory;
  private Binding<OmnitureTracker> defaultTracker;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PreferencesService> preferenceService;
  /**
   * Bindings for the two constructor arguments; only get reads them.
   */
  private Binding<PreferencesService> parameterPreferenceService;
  private Binding<SignalFactory> parameterSignalFactory;

  public TrackerService$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on the class.
    // TrackerService.class is recorded as the requester.
    super("tv.telnotec.tim.banca.virtual.analytics.TrackerService", "members/tv.telnotec.tim.banca.virtual.analytics.TrackerService", true, TrackerService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The two constructor bindings are requested first, then the six field bindings. Each request
    // names TrackerService.class as the requester.
    parameterPreferenceService = (Binding<tv.telnotec.tim.banca.virtual.utils.PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", TrackerService.class);
    parameterSignalFactory = (Binding<tv.telnotec.tim.banca.virtual.signal.SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", TrackerService.class);
    settingsService = (Binding<tv.telnotec.tim.banca.virtual.configuration.SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", TrackerService.class);
    signalFactory = (Binding<tv.telnotec.tim.banca.virtual.signal.SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", TrackerService.class);
    defaultTracker = (Binding<tv.telnotec.tim.banca.virtual.analytics.OmnitureTracker>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.OmnitureTracker", TrackerService.class);
    deviceUtils = (Binding<tv.telnotec.tim.banca.virtual.utils.DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", TrackerService.class);
    networkUtils = (Binding<tv.telnotec.tim.banca.virtual.utils.NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", TrackerService.class);
    preferenceService = (Binding<tv.telnotec.tim.banca.virtual.utils.PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", TrackerService.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into the provision set and field bindings into the
    // members-injection set, mirroring how get and injectMembers use them.
    getBindings.add(parameterPreferenceService);
    getBindings.add(parameterSignalFactory);
    injectMembersBindings.add(settingsService);
    injectMembersBindings.add(signalFactory);
    injectMembersBindings.add(defaultTracker);
    injectMembersBindings.add(deviceUtils);
    injectMembersBindings.add(networkUtils);
    injectMembersBindings.add(preferenceService);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<TrackerService>}.
   */
  @Override
  public TrackerService get() {
    // The constructor runs before any field is injected, so code reached from it sees the six
    // @Inject fields still null.
    TrackerService result = new TrackerService(parameterPreferenceService.get(), parameterSignalFactory.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<TrackerService>}.
   */
  @Override
  public void injectMembers(TrackerService object) {
    // Writes the package-private fields directly, so this adapter has to stay in TrackerService's
    // package.
    object._settingsService = settingsService.get();
    object._signalFactory = signalFactory.get();
    object._defaultTracker = defaultTracker.get();
    object._deviceUtils = deviceUtils.get();
    object._networkUtils = networkUtils.get();
    object._preferenceService = preferenceService.get();
  }
}
