/*
 * Dagger adapter that fills the four injected fields of an ImageSequenceOverlayView. attach
 * resolves each dependency through the Linker, getDependencies reports them as members-injection
 * dependencies, and injectMembers copies each binding's instance into the view. attach must run
 * before the other two methods, because the binding fields stay null until it does.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class ImageSequenceOverlayView$$InjectAdapter extends Binding<ImageSequenceOverlayView> implements MembersInjector<ImageSequenceOverlayView> {
  private Binding<BackgroundExecutor> _executor;
  private Binding<FileUtils> _fileUtils;
  private Binding<MemoryManager> _memoryManager;
  private Binding<SignalFactory> _signalFactory;

  public ImageSequenceOverlayView$$InjectAdapter() {
    // With no provide key, this binding can only inject members into an existing view and cannot
    // construct one; it is keyed by the members string and is not a singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.ImageSequenceOverlayView", false, ImageSequenceOverlayView.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, and the view class is passed as the
    // requesting type.
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", ImageSequenceOverlayView.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", ImageSequenceOverlayView.class);
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.MemoryManager", ImageSequenceOverlayView.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", ImageSequenceOverlayView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because the view has no injected constructor.
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_memoryManager);
    injectMembersBindings.add(_fileUtils);
  }

  @Override
  public void injectMembers(ImageSequenceOverlayView object) {
    // The view's constructor calls inject and then at once passes _executor and _signalFactory to
    // its lifecycle delegate, so these fields must be set here first.
    object._signalFactory = _signalFactory.get();
    object._executor = _executor.get();
    object._memoryManager = _memoryManager.get();
    object._fileUtils = _fileUtils.get();
  }

}
