/*
 * Supplies the three injected fields of ImagePanOverlayView through the dependency-injection
 * framework. attach asks the Linker for a binding per dependency key, getDependencies reports
 * those bindings as member-injection dependencies, and injectMembers copies each binding's current
 * instance into the target's fields. attach must run before the other two methods, or the binding
 * fields are still null.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

public final class ImagePanOverlayView$$InjectAdapter extends Binding<ImagePanOverlayView> implements MembersInjector<ImagePanOverlayView> {
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<ViewFactory> _viewFactory;

  public ImagePanOverlayView$$InjectAdapter() {
    // No provide key is passed, only the members key, so this binding injects fields into an
    // existing object and is not marked singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.ImagePanOverlayView", false, ImagePanOverlayView.class);
  }
  @Override
  public void attach(Linker linker) {
    _viewFactory = (Binding<ViewFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory", ImagePanOverlayView.class);
    _folioViewUtils = (Binding<FolioViewUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", ImagePanOverlayView.class);
    _rendererFactory = (Binding<RendererFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.content.RendererFactory", ImagePanOverlayView.class);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_rendererFactory);
  }
  @Override
  public void injectMembers(ImagePanOverlayView object) {
    // Assigns the package-visible fields directly, so the target's fields must stay non-private.
    object._viewFactory = _viewFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._rendererFactory = _rendererFactory.get();
  }
}
