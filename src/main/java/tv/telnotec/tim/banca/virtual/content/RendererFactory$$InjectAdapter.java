package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A {@code Binding<RendererFactory>} implementation which satisfies Dagger's
 * compile-time verification requirement. Discovered bindings are used to
 * resolve constructor parameters and members injections.
 */
public final class RendererFactory$$InjectAdapter extends Binding<RendererFactory> implements MembersInjector<RendererFactory>, Provider<RendererFactory> {
  /**
   * Holds the only constructor dependency; the other bindings fill fields after construction.
   */
  private Binding<BackgroundExecutor> executor;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<FileUtils> _fileUtils;

  public RendererFactory$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.content.RendererFactory", "members/tv.telnotec.tim.banca.virtual.content.RendererFactory", true, RendererFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must match the fully qualified class name of the type bound in the graph, or
    // linking fails.
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", RendererFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.pdf.PdfManager", RendererFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", RendererFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", RendererFactory.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", RendererFactory.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", RendererFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The executor is needed to construct the object, while the rest are only needed for member
    // injection, hence the two sets.
    getBindings.add(executor);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_fileUtils);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<RendererFactory>}.
   */
  @Override
  public RendererFactory get() {
    // Construction comes first and field injection second, so RendererFactory's constructor cannot
    // use any @Inject field.
    RendererFactory result = new RendererFactory(executor.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<RendererFactory>}.
   */
  @Override
  public void injectMembers(RendererFactory object) {
    // Assigns package-visible fields directly, which only works because this adapter is in
    // RendererFactory's package.
    object._pdfManager = _pdfManager.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._threadUtils = _threadUtils.get();
    object._fileUtils = _fileUtils.get();
  }

}
