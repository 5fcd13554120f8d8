/*
 * Fills the eight service fields of a LibraryApiMediator and then the fields it inherits. attach
 * resolves one binding per service plus the JsApiMediator members binding. injectMembers copies
 * each service binding's current value into the matching package-private field and finally
 * delegates to the supertype, so ThreadUtils is set too. Every dependency is reported as a members
 * dependency because this binding never constructs the mediator.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding that delegates to {@link LibraryApiMediator} members to inject. This binding will
 * also inject supertypes, but not subtypes of {@link LibraryApiMediator}.
 */
public final class LibraryApiMediator$$InjectAdapter
    extends Binding<LibraryApiMediator>
    implements MembersInjector<LibraryApiMediator> {
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // There is no provide key, because the mediator needs a WebView from its caller and cannot be
    // built from the graph.
    super(null, "members/tv.telnotec.tim.banca.virtual.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // This resolves to the JsApiMediator members binding, which fills _threadUtils.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    // Each get returns whatever its binding provides. LibraryApi is a @Singleton, so every
    // mediator receives the same instance.
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // Runs after the subclass fields. The two sets of fields do not overlap, so this order has no
    // effect on the values.
    supertype.injectMembers(object);
  }
}
