/*
 * Constructs and injects the LibraryModel singleton for Dagger. attach resolves nine bindings from
 * the Linker, and getDependencies splits them into the two constructor arguments and the seven
 * fields. get calls the two-argument constructor and then injectMembers, which assigns each field
 * from its own binding. attach must run before get or injectMembers, or every held binding is
 * still null.
 */
package tv.telnotec.tim.banca.virtual.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel> implements MembersInjector<LibraryModel>, Provider<LibraryModel> {
  private Binding<SignalFactory> parameter_signalFactory;
  private Binding<AuthenticationProvider> parameter_authenticationProvider;
  private Binding<PersistenceManager> field__persistenceManager;
  private Binding<OperationFactory> field__operationFactory;
  private Binding<BackgroundExecutor> field__executor;
  private Binding<SignalFactory> field__signalFactory;
  private Binding<FolioFactory> field__folioFactory;
  private Binding<AssetUtils> field__assetUtils;
  private Binding<SettingsService> field__settingsService;

  public LibraryModel$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on LibraryModel.
    super("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", "members/tv.telnotec.tim.banca.virtual.library.model.LibraryModel", true, LibraryModel.class);
  }
  @Override
  public void attach(Linker linker) {
    parameter_signalFactory = (Binding<SignalFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", LibraryModel.class);
    parameter_authenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", LibraryModel.class);
    field__persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", LibraryModel.class);
    field__operationFactory = (Binding<OperationFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", LibraryModel.class);
    field__executor = (Binding<BackgroundExecutor>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", LibraryModel.class);
    // SignalFactory is requested a second time under the same key: once for the constructor
    // argument and once for the _signalFactory field, so the model receives it both ways.
    field__signalFactory = (Binding<SignalFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", LibraryModel.class);
    field__folioFactory = (Binding<FolioFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.model.FolioFactory", LibraryModel.class);
    field__assetUtils = (Binding<AssetUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.AssetUtils", LibraryModel.class);
    field__settingsService = (Binding<SettingsService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", LibraryModel.class);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only these two must be ready before get can construct the object; the other seven are needed
    // only by injectMembers.
    getBindings.add(parameter_signalFactory);
    getBindings.add(parameter_authenticationProvider);
    injectMembersBindings.add(field__persistenceManager);
    injectMembersBindings.add(field__operationFactory);
    injectMembersBindings.add(field__executor);
    injectMembersBindings.add(field__signalFactory);
    injectMembersBindings.add(field__folioFactory);
    injectMembersBindings.add(field__assetUtils);
    injectMembersBindings.add(field__settingsService);
  }
  @Override
  public LibraryModel get() {
    // Fields are assigned only after the constructor returns, so LibraryModel's constructor can
    // use its two arguments but none of the injected fields.
    LibraryModel result = new LibraryModel(parameter_signalFactory.get(), parameter_authenticationProvider.get());
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(LibraryModel object) {
    object._persistenceManager = field__persistenceManager.get();
    object._operationFactory = field__operationFactory.get();
    // Each assignment reads its own binding, so the field order here carries no dependency between
    // the values.
    object._executor = field__executor.get();
    object._signalFactory = field__signalFactory.get();
    object._folioFactory = field__folioFactory.get();
    object._assetUtils = field__assetUtils.get();
    object._settingsService = field__settingsService.get();
  }
}
