package tv.telnotec.tim.banca.virtual.library.preview;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A binding from the following locations:
 * <p/>
 * <ul>
 * <li>{@link tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider FolioPreviewProvider}'s {@link javax.inject.Inject Injectable} constructor
 * </ul>
 * to the following dependencies:
 * <p/>
 * <ul>
 * <li>{@link tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory FolioPreviewProvider._dependencyFactory }
 * <li>{@link tv.telnotec.tim.banca.virtual.signal.SignalFactory FolioPreviewProvider._signalFactory }
 * <li>{@link tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor FolioPreviewProvider._executor }
 * </ul>
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider> implements Provider<FolioPreviewProvider> {
  /**
   * Each field is filled by attach and must be linked before get is called.
   */
  private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;

  public FolioPreviewProvider$$InjectAdapter() {
    // Binding keys are fully qualified class names; the members key has a "members/" prefix. The
    // true flag marks the binding as a singleton, matching the class annotation.
    super("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", "members/tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", true, FolioPreviewProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory", FolioPreviewProvider.class);
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", FolioPreviewProvider.class);
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", FolioPreviewProvider.class);
  }

  /**
   * Used internally to retrieve dependencies of a type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dependencyFactory);
    getBindings.add(signalFactory);
    getBindings.add(executor);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public FolioPreviewProvider get() {
    // Only constructor injection is used; the class has no injected fields, so no member injection
    // follows.
    FolioPreviewProvider result = new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
    return result;
  }

}
