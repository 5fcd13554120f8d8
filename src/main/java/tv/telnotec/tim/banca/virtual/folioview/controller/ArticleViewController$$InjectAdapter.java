package tv.telnotec.tim.banca.virtual.folioview.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

/**
 * A {@code Binding<ArticleViewController>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Saving our injectable fields
 * <li>Associating our bindings with the Linker,
 * </ul>
 */
public final class ArticleViewController$$InjectAdapter
    extends Binding<ArticleViewController>
    implements MembersInjector<ArticleViewController> {

  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<ViewFactory> _viewFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<MemoryManager> _memoryManager;
  private Binding<NavigationController> _navController;
  public ArticleViewController$$InjectAdapter() {
    // Has no provider key and only injects members, because the constructor takes runtime
    // arguments. The false means it is not a singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.folioview.controller.ArticleViewController", false, ArticleViewController.class);
  }

  /**
   * Configure the Dagger's linker with everything the binding requires to
   * function. This includes references to any of our field bindings.
   */
  @Override public void attach(Linker linker) {
    // The keys are fully qualified type names. They must match the field types, or linking fails.
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory", ArticleViewController.class);
    _viewFactory = (Binding<ViewFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory", ArticleViewController.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", ArticleViewController.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", ArticleViewController.class);
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.MemoryManager", ArticleViewController.class);
    _navController = (Binding<NavigationController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController", ArticleViewController.class);
  }

  /**
   * Add our dependencies (and everything they depend on) to the dependency
   * set that will be used for the next stage of injection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All are members-injection dependencies, since ArticleViewController has no injected
    // constructor.
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_memoryManager);
    injectMembersBindings.add(_navController);
  }

  /**
   * Using the Binding's we looked-up on "attach", assign those dependencies into
   * the members fields.
   */
  @Override public void injectMembers(ArticleViewController object) {
    // Assigns the package-private fields directly, so they must not be private.
    object._controllerFactory = _controllerFactory.get();
    object._viewFactory = _viewFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._threadUtils = _threadUtils.get();
    object._memoryManager = _memoryManager.get();
    object._navController = _navController.get();
  }

}
