/*
 * Supplies StorageSelectorFragment instances to Dagger and fills the fragment's four injected
 * fields. The linker calls attach first, which looks up a binding for each dependency by its
 * type-name key. getDependencies then reports all four as members-injection dependencies, so the
 * graph can validate and link them. get builds a fragment with its no-argument constructor and
 * passes it to injectMembers. attach must run before get or injectMembers, because until then the
 * binding fields are null.
 */
package tv.telnotec.tim.banca.virtual.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class StorageSelectorFragment$$InjectAdapter extends Binding<StorageSelectorFragment> implements MembersInjector<StorageSelectorFragment>, Provider<StorageSelectorFragment> {
  private Binding<BackgroundExecutor> _executor;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FileUtils> _fileUtils;
  private Binding<PreferencesService> _preferencesService;

  /**
   * The keys are the provide key and the "members/" key for the fragment; false marks the binding
   * as not a singleton, so each get returns a new fragment.
   */
  public StorageSelectorFragment$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.library.settings.StorageSelectorFragment", "members/tv.telnotec.tim.banca.virtual.library.settings.StorageSelectorFragment", false, StorageSelectorFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each lookup names StorageSelectorFragment as the requester, so a missing binding is reported
    // against the fragment.
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", StorageSelectorFragment.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.StorageUtils",
        StorageSelectorFragment.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", StorageSelectorFragment.class);
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", StorageSelectorFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set and none into the get set, because the fragment
    // takes them through fields, not constructor arguments.
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_preferencesService);
  }

  @Override
  public StorageSelectorFragment get() {
    StorageSelectorFragment result = new StorageSelectorFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StorageSelectorFragment object) {
    // Each call asks the linked binding for its current instance; a singleton-scoped dependency
    // returns the same shared object each time.
    object._executor = _executor.get();
    object._storageUtils = _storageUtils.get();
    object._fileUtils = _fileUtils.get();
    object._preferencesService = _preferencesService.get();
  }
}
