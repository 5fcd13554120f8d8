/*
 * Builds PreviewCachingStrategyFactory instances for Dagger. attach resolves the
 * FolioPreviewProvider binding through the Linker. get then calls the no-argument constructor and
 * fills the provider field through injectMembers. attach must run first, because until it does the
 * held binding is null.
 */
package tv.telnotec.tim.banca.virtual.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;

public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory> implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory> {
  private Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on the factory.
    super("tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory", "members/tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
  }
  @Override
  public void attach(Linker linker) {
    _folioPreviewProvider = (Binding<FolioPreviewProvider>)linker.requestBinding("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because the constructor takes no arguments, so the provider is
    // needed only for field injection.
    injectMembersBindings.add(_folioPreviewProvider);
  }
  @Override
  public PreviewCachingStrategyFactory get() {
      PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
      injectMembers(result);
      return result;
  }
  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }
}
