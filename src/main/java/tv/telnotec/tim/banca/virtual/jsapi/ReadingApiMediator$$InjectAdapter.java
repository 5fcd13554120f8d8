/*
 * Dagger members-injection binding for ReadingApiMediator. It fills the mediator's seven injected
 * API fields, then hands the same object to the JsApiMediator members binding so the inherited
 * injected fields are set too. It has no provider, so it can only inject an instance created
 * elsewhere and never constructs one. attach must run before getDependencies or injectMembers,
 * because both read the binding fields that attach assigns.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator> {
  private Binding<JsApiMediator> supertype;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;

  public ReadingApiMediator$$InjectAdapter() {
    // The null provide key means no binding here creates ReadingApiMediator. Only the members key
    // is registered, and the binding is not a singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<ReadingApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi", ReadingApiMediator.class);
    // The supertype is requested by JsApiMediator's members key, so it injects fields into an
    // existing object rather than supplying a new one.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  /**
   * Registers any other bindings required to inject this binding's
   * instances. This is used to traverse a binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // Every dependency goes into the injectMembers set and none into get, because nothing here is
    // passed to a constructor.
    injectMembers.add(_transactionApi);
    injectMembers.add(_dialogApi);
    injectMembers.add(_deviceApi);
    injectMembers.add(_configurationApi);
    injectMembers.add(_analyticsApi);
    injectMembers.add(_readingApi);
    injectMembers.add(_folioDataApi);
    injectMembers.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields and methods in the given object.
   */
  @Override public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // Superclass members are injected last, after this class's seven fields. Each get() resolves
    // its binding at the moment of injection.
    supertype.injectMembers(object);
  }
}
