/*
 * Supplies TrackerServiceUtils instances to the Dagger object graph through constructor injection.
 * The linker first calls attach to resolve the AlertUtils and PreferencesService bindings by their
 * class-name keys. getDependencies then reports those two so the graph can validate and link them.
 * get builds each instance by pulling both dependencies and passing them to the constructor.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;

/**
 * A binding to inject tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils.
 */
public final class TrackerServiceUtils$$InjectAdapter extends Binding<TrackerServiceUtils>   implements Provider<TrackerServiceUtils> {
  private Binding<AlertUtils> alertUtils;
  private Binding<PreferencesService> preferenceService;

  public TrackerServiceUtils$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching the @Singleton annotation on the
    // class.
    super("tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils", "members/tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils", true, TrackerServiceUtils.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime.
   */
  @Override
  public void attach(Linker linker) {
    alertUtils = (Binding<AlertUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.AlertUtils", TrackerServiceUtils.class);
    preferenceService = (Binding<PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", TrackerServiceUtils.class);
  }

  /**
   * Used internally to collect the dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the get-bindings set is filled, since the class receives its dependencies through the
    // constructor and has no injected fields.
    getBindings.add(alertUtils);
    getBindings.add(preferenceService);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override
  public TrackerServiceUtils get() {
    // Both fields are null until attach has run, so get must follow linking.
    TrackerServiceUtils result = new TrackerServiceUtils(alertUtils.get(), preferenceService.get());
    return result;
  }

}
