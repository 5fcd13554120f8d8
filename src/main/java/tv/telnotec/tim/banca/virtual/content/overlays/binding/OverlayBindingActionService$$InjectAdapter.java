/*
 * Dagger binding that builds the overlay binding service through its executor constructor and then
 * fills its lifecycle-service field. attach must run first, because it resolves both dependency
 * bindings from the linker that get and injectMembers later read. getDependencies reports the
 * executor as a construction dependency and the lifecycle service as a member dependency. get
 * chains construction and member injection.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Binding that constructs 'tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService'
 * and injects its '_activityLifecycleService' field.
 */
public final class OverlayBindingActionService$$InjectAdapter extends Binding<OverlayBindingActionService>
        implements MembersInjector<OverlayBindingActionService>, Provider<OverlayBindingActionService> {
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<ActivityLifecycleService> activityLifecycleServiceBinding;

  public OverlayBindingActionService$$InjectAdapter() {
    // The third argument marks the binding as a singleton, matching the service's @Singleton
    // annotation.
    super("tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService", "members/tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService", true, OverlayBindingActionService.class);
  }

  @Override
  public void attach(Linker linker) {
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", OverlayBindingActionService.class);
    activityLifecycleServiceBinding = (Binding<ActivityLifecycleService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", OverlayBindingActionService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executorBinding);
    // The lifecycle service is a field rather than a constructor argument, so it belongs with
    // member dependencies.
    injectMembersBindings.add(activityLifecycleServiceBinding);
  }

  @Override
  public OverlayBindingActionService get() {
    OverlayBindingActionService result = new OverlayBindingActionService(executorBinding.get());
    // The service constructor already injects itself through the application graph, so this
    // assigns the field again.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OverlayBindingActionService object) {
    object._activityLifecycleService = activityLifecycleServiceBinding.get();
  }

}
