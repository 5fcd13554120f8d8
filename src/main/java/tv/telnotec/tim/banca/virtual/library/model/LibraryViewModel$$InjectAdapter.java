/*
 * Builds and wires a LibraryViewModel for the Dagger object graph. attach resolves a binding for
 * each dependency by its key through the Linker. getDependencies reports two of them as
 * constructor inputs and five as field inputs. get calls the two-argument constructor, then
 * injectMembers assigns the five fields. attach must run before get or injectMembers, because
 * every binding field stays null until then.
 */
package tv.telnotec.tim.banca.virtual.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.operation.OperationManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.RenditionUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements MembersInjector<LibraryViewModel>, Provider<LibraryViewModel> {
  private Binding<SignalFactory> signalFactory;
  private Binding<LibraryModel> libraryModelParameter;
  private Binding<LibraryModel> _libraryModel;
  private Binding<BackgroundExecutor> _executor;
  private Binding<RenditionUtils> _renditionUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<OperationManager> _operationManager;

  public LibraryViewModel$$InjectAdapter() {
    // The arguments are the provide key, the members key, a singleton flag set to true to match
    // the class's @Singleton, and the class being bound.
    super("tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel", "members/tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", LibraryViewModel.class);
    // LibraryModel is requested twice under the same key: once here for the constructor argument
    // and once below for the _libraryModel field.
    libraryModelParameter = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", LibraryViewModel.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", LibraryViewModel.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    _renditionUtils = (Binding<RenditionUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.RenditionUtils", LibraryViewModel.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", LibraryViewModel.class);
    _operationManager = (Binding<OperationManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationManager", LibraryViewModel.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(libraryModelParameter);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_renditionUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_operationManager);
  }

  @Override
  public LibraryViewModel get() {
    // The constructor injects itself through the application graph, so the fields are already set
    // when it returns; injectMembers then assigns them a second time from these bindings.
    LibraryViewModel result = new LibraryViewModel(signalFactory.get(), libraryModelParameter.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = _libraryModel.get();
    object._executor = _executor.get();
    object._renditionUtils = _renditionUtils.get();
    object._settingsService = _settingsService.get();
    object._operationManager = _operationManager.get();
  }
}
