/*
 * Lets the injection library build and fill FolioArchive objects. attach looks up a binding for
 * each of the seven injected fields and for Operation's members. getDependencies reports them all,
 * and injectMembers copies each binding's value into the matching field before passing the object
 * to the Operation binding. get makes a new FolioArchive with the no-argument constructor and
 * injects it, so each call returns a fresh instance. attach has to run before injectMembers or
 * get, because every binding field stays null until then.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class FolioArchive$$InjectAdapter extends Binding<FolioArchive>
    implements MembersInjector<FolioArchive>, Provider<FolioArchive> {
  /**
   * Each field holds the binding for the FolioArchive field of the same name; supertype covers the
   * fields declared in Operation.
   */
  private Binding<FileUtils> _fileUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<LibraryModel> _libraryModel;
  private Binding<BackgroundExecutor> _executor;
  private Binding<tv.telnotec.tim.banca.virtual.library.operation.DownloadManager> _downloadManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<Operation> supertype;

  public FolioArchive$$InjectAdapter() {
    // Registers this binding under both the provision key and the members-injection key for
    // FolioArchive, with false as the singleton flag.
    super("tv.telnotec.tim.banca.virtual.library.operation.FolioArchive", "members/tv.telnotec.tim.banca.virtual.library.operation.FolioArchive", false, FolioArchive.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _fileUtils = (Binding<FileUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", FolioArchive.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", FolioArchive.class);
    _authenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", FolioArchive.class);
    _libraryModel = (Binding<LibraryModel>)linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", FolioArchive.class);
    _executor = (Binding<BackgroundExecutor>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", FolioArchive.class);
    _downloadManager = (Binding<tv.telnotec.tim.banca.virtual.library.operation.DownloadManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.DownloadManager", FolioArchive.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager", FolioArchive.class);
    // Operation is requested by its members key, so this binding only fills Operation's injectable
    // fields and never constructs anything.
    supertype = (Binding<Operation>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", FolioArchive.class, false, true);
  }

  /**
   * Returns the binding for the transitive dependencies of this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the first set, because the object
    // comes from a plain constructor and needs injection only for its fields.
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_downloadManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override public void injectMembers(FolioArchive object) {
    object._fileUtils = _fileUtils.get();
    object._settingsService = _settingsService.get();
    object._authenticationProvider = _authenticationProvider.get();
    object._libraryModel = _libraryModel.get();
    object._executor = _executor.get();
    object._downloadManager = _downloadManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    // Operation's fields are filled after FolioArchive's own fields, which completes injection of
    // the whole object.
    supertype.injectMembers(object);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override public FolioArchive get() {
    // The constructor takes no arguments; all dependencies arrive through injectMembers.
    FolioArchive result = new FolioArchive();
    injectMembers(result);
    return result;
  }

}
