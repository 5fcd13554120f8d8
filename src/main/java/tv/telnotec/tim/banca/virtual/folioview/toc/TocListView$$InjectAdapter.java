/*
 * Gives Dagger a members-only binding for TocListView that fills three fields: the view model, the
 * navigation controller and the view utilities. attach resolves each binding by its key through
 * the Linker. getDependencies lists all three as member dependencies so they can be linked first.
 * injectMembers copies each current instance into the view. Until attach has run, every binding
 * field is null and injectMembers cannot work.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;

/**
 * A generated Dagger binding that injects the members of TocListView.
 */
public final class TocListView$$InjectAdapter extends Binding<TocListView> implements MembersInjector<TocListView> {
  private Binding<FolioViewModel> _viewModel;
  private Binding<NavigationController> _navController;
  private Binding<FolioViewUtils> _folioViewUtils;

  public TocListView$$InjectAdapter() {
    // The null first key and the "members/" key register this binding for member injection only,
    // with no shared instance.
    super(null, "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListView", NOT_SINGLETON, TocListView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names TocListView as the requester and uses the type's full name as the key.
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", TocListView.class);
    _navController = (Binding<NavigationController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController", TocListView.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", TocListView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set because they are only needed to fill fields, not to
    // construct a TocListView.
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_navController);
    injectMembersBindings.add(_folioViewUtils);
  }

  @Override
  public void injectMembers(TocListView object) {
    // The fields are package-private in TocListView, which lets this class in the same package
    // assign them directly.
    object._viewModel = _viewModel.get();
    object._navController = _navController.get();
    object._folioViewUtils = _folioViewUtils.get();
  }

}
