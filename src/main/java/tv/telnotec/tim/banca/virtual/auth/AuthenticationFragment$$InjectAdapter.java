/*
 * Lets the Dagger 1 graph build and fill AuthenticationFragment objects. The graph first calls
 * attach to look up a binding for each of the six dependencies by its key. It then calls
 * getDependencies so the graph can link those bindings, and finally calls injectMembers or get,
 * which read values from them. AuthenticationFragment.onAttach reaches injectMembers when it asks
 * the application graph to inject the fragment.
 */
package tv.telnotec.tim.banca.virtual.auth;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

public final class AuthenticationFragment$$InjectAdapter extends Binding<AuthenticationFragment> implements MembersInjector<AuthenticationFragment>, Provider<AuthenticationFragment> {
  private Binding<LibraryModel> _libraryModel;
  private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
  private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<ExternalIntentHandler> _externalIntentHandler;

  public AuthenticationFragment$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so each get call builds a new fragment.
    super("tv.telnotec.tim.banca.virtual.auth.AuthenticationFragment", "members/tv.telnotec.tim.banca.virtual.auth.AuthenticationFragment", false, AuthenticationFragment.class);
  }

  /**
   * The keys are fully qualified type names. Passing AuthenticationFragment.class names the class
   * that needs each binding, so a missing one can be reported against it. If a key string gets out
   * of step with the field's type, the unchecked cast here will not catch it.
   */
  @Override
  public void attach(Linker linker) {
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", AuthenticationFragment.class);
    _authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory", AuthenticationFragment.class);
    _authProgressDialogFactory = (Binding<AuthProgressDialogFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory", AuthenticationFragment.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", AuthenticationFragment.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", AuthenticationFragment.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", AuthenticationFragment.class);
  }

  /**
   * All six bindings go into the members set and none into the get set. The fragment's constructor
   * takes no arguments, so only field injection needs them.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_authenticationHandlerFactory);
    injectMembersBindings.add(_authProgressDialogFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_externalIntentHandler);
  }

  @Override
  public AuthenticationFragment get() {
    AuthenticationFragment result = new AuthenticationFragment();
    injectMembers(result);
    return result;
  }

  /**
   * This must run after attach, or every binding field is still null. The fragment's fields are
   * package-private, so this adapter in the same package can assign them directly.
   */
  @Override
  public void injectMembers(AuthenticationFragment object) {
    object._libraryModel = _libraryModel.get();
    object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
    object._authProgressDialogFactory = _authProgressDialogFactory.get();
    object._networkUtils = _networkUtils.get();
    object._settingsService = _settingsService.get();
    object._externalIntentHandler = _externalIntentHandler.get();
  }
}
