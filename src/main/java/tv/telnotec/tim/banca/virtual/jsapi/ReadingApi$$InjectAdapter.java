/*
 * Builds ReadingApi singletons for the dependency graph. get resolves a FolioViewModel, passes it
 * to the constructor, and then runs members injection. That injection is delegated wholly to the
 * FolioApiService members binding, so inherited fields are filled without this binding naming
 * them.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;

/**
 * A binding that delegates to {@link ReadingApi} members to inject. This binding will
 * also inject supertypes, but not subtypes of {@link ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter
    extends Binding<ReadingApi>
    implements Provider<ReadingApi>, MembersInjector<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // The provide key lets other bindings request ReadingApi directly, and the true flag matches
    // its @Singleton annotation.
    super("tv.telnotec.tim.banca.virtual.jsapi.ReadingApi", "members/tv.telnotec.tim.banca.virtual.jsapi.ReadingApi", true, ReadingApi.class);
  }

  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", ReadingApi.class);
    // The members/ key requests the supertype's field-injection binding, not a provider of
    // FolioApiService.
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The view model is needed to construct the object, while the supertype binding only fills
    // fields afterwards.
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }
}
