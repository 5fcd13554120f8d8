/*
 * Builds LibraryApi singletons for the dependency graph. get resolves a LibraryModel, passes it to
 * the constructor, and then runs members injection. That injection delegates entirely to the
 * FolioApiService members binding requested in attach, so inherited fields are filled without this
 * binding listing them.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * A binding that delegates to {@link LibraryApi} members to inject. This binding will
 * also inject supertypes, but not subtypes of {@link LibraryApi}.
 */
public final class LibraryApi$$InjectAdapter
    extends Binding<LibraryApi>
    implements Provider<LibraryApi>, MembersInjector<LibraryApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    // The first key lets other bindings request LibraryApi directly, and the true flag matches its
    // @Singleton annotation.
    super("tv.telnotec.tim.banca.virtual.jsapi.LibraryApi", "members/tv.telnotec.tim.banca.virtual.jsapi.LibraryApi", true, LibraryApi.class);
  }

  @Override
  public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", LibraryApi.class);
    // The members/ key asks for the supertype's field-injection binding rather than a provider of
    // FolioApiService.
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.FolioApiService", LibraryApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The model is needed to construct the object, while the supertype binding only fills fields
    // afterwards, hence the two different sets.
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LibraryApi get() {
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryApi object) {
    supertype.injectMembers(object);
  }
}
