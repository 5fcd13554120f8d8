/*
 * Dagger members injector for SignIn. It has no provide key, so this binding never constructs
 * SignIn and only fills the fields of an instance built elsewhere. attach resolves
 * AuthenticationProvider, LibraryModel and the members binding of Operation, and getDependencies
 * reports all three. injectMembers sets SignIn's two fields and then lets the Operation binding
 * inject the inherited ones, so attach must run first.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

public final class SignIn$$InjectAdapter extends Binding<SignIn> implements MembersInjector<SignIn> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<LibraryModel> _libraryModel;
  private Binding<Operation> supertype;

  public SignIn$$InjectAdapter() {
    // The null provide key registers only the members key, consistent with SignIn having just a
    // protected constructor that takes credentials.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.SignIn", false, SignIn.class);
  }

  @Override
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", SignIn.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", SignIn.class);
    supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", SignIn.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SignIn object) {
    object._authenticationProvider = _authenticationProvider.get();
    object._libraryModel = _libraryModel.get();
    // Inherited Operation fields are injected after SignIn's own two fields.
    supertype.injectMembers(object);
  }

}
