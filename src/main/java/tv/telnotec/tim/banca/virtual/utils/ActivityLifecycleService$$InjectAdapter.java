/*
 * Dagger binding that builds the ActivityLifecycleService singleton through its constructor.
 * attach() must run first to resolve the application and signal factory bindings that get() reads.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A binding that can inject instances of ActivityLifecycleService.  Do
 * not invoke this internal class directly.
 */
public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService>
    implements Provider<ActivityLifecycleService> {
  private Binding<MainApplication> app;
  private Binding<SignalFactory> signalFactory;

  public ActivityLifecycleService$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", "members/tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", true, ActivityLifecycleService.class);
  }

  @Override public void attach(Linker linker) {
    app = (Binding<MainApplication>) linker.requestBinding("tv.telnotec.tim.banca.virtual.MainApplication", ActivityLifecycleService.class);
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", ActivityLifecycleService.class);
  }

  /**
   * Reports both bindings so the graph can link them before get() is used.
   */
  @Override public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> dependencies) {
    injectable.add(app);
    injectable.add(signalFactory);
  }

  @Override public ActivityLifecycleService get() {
    // Arguments follow the constructor order: application, then signal factory.
    return new ActivityLifecycleService(app.get(), signalFactory.get());
  }
}
