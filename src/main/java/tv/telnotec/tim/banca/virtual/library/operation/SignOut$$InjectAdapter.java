/*
 * Builds and fills SignOut objects for the dependency injector. The linker first calls attach,
 * which looks up one binding per injected field plus the members binding of Operation, and
 * getDependencies then reports all of them. After that, get creates a SignOut and injectMembers
 * copies a value from each binding into the matching field. Last, the Operation binding fills the
 * fields SignOut inherits.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

/**
 * A {@link Binding} implementation for a {@link SignOut} instance.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements MembersInjector<SignOut>, Provider<SignOut> {

  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  private Binding<Operation> supertype;

  /**
   * The third argument is false, so this binding is not a singleton and each get() call builds a
   * new SignOut.
   */
  public SignOut$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.library.operation.SignOut", "members/tv.telnotec.tim.banca.virtual.library.operation.SignOut", false, SignOut.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each field's binding is requested under the full name of the field's type, with SignOut
    // passed as the class that needs it.
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", SignOut.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", SignOut.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", SignOut.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", SignOut.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", SignOut.class);
    // The "members/" prefix asks for the binding that injects Operation's own fields rather than
    // one that constructs an Operation; the two trailing flags are the mustHaveInjections and
    // library arguments.
    supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", SignOut.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members set and none into the get set, because get() only
    // calls the no-argument constructor and every dependency is a field.
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SignOut get() {
    SignOut result = new SignOut();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SignOut object) {
    // These bindings are only set in attach, so calling this before attach has run throws a
    // NullPointerException.
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    // Runs after the SignOut fields are set, and fills the fields SignOut inherits from Operation.
    supertype.injectMembers(object);
  }

}
