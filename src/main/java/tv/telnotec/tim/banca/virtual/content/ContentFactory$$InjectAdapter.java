/*
 * Builds and field-injects ContentFactory through Dagger's runtime linker. attach looks up one
 * binding per injected dependency by its key string, and getDependencies reports those bindings to
 * the graph. get creates an instance with the no-argument constructor, then hands it to
 * injectMembers, which copies each binding's value into the matching field. attach must run before
 * get or injectMembers, because until then every binding field is null and the first get() call
 * throws.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;

/**
 * A binding representing injected members for {@link ContentFactory}.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory>
    implements MembersInjector<ContentFactory>, Provider<ContentFactory> {
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The arguments are the provide key, the members key (the same class name with a "members/"
    // prefix), a singleton flag, and the class that requires the binding. The true flag matches
    // the @Singleton annotation on ContentFactory.
    super("tv.telnotec.tim.banca.virtual.content.ContentFactory", "members/tv.telnotec.tim.banca.virtual.content.ContentFactory", true, ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, so renaming or moving one of these
    // classes without updating its string breaks linking. ContentFactory.class is passed so that a
    // failed lookup names the class that needed it.
    _rendererFactory = (Binding<RendererFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>)linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", ContentFactory.class);
  }

  /**
   * Used internally to gather the transitive closure of dependencies for all bindings/providers
   * requested at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into the members-injection set and none into getBindings, because
    // ContentFactory takes them as injected fields rather than constructor parameters.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  @Override
  public ContentFactory get() {
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContentFactory object) {
    // This assigns ContentFactory's fields directly, so they must stay non-private and
    // ContentFactory must stay in this package.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }
}
