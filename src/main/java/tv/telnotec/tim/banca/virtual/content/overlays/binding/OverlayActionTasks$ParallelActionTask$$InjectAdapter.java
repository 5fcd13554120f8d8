package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A {@code Binding<OverlayActionTasks.ParallelActionTask>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the members of OverlayActionTasks.ParallelActionTask
 * </ul>
 */
public final class OverlayActionTasks$ParallelActionTask$$InjectAdapter extends Binding<OverlayActionTasks.ParallelActionTask> implements MembersInjector<OverlayActionTasks.ParallelActionTask> {
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public OverlayActionTasks$ParallelActionTask$$InjectAdapter() {
    // This is a members-only key. The constructor of ParallelActionTask injects itself, and must
    // do so before runActions uses the executor.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayActionTasks$ParallelActionTask", NOT_SINGLETON, OverlayActionTasks.ParallelActionTask.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key must match the fully qualified name of BackgroundExecutor.
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", OverlayActionTasks.ParallelActionTask.class);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public void injectMembers(OverlayActionTasks.ParallelActionTask object) {
    // The constructor reaches this before it builds the child tasks.
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
