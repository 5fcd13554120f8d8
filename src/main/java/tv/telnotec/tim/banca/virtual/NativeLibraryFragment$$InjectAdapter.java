/*
 * Supplies NativeLibraryFragment to the dependency graph and fills its sixteen @Inject fields. The
 * linker first calls attach, which looks up one binding per field by the fully qualified name of
 * the field's type. getDependencies then reports all sixteen as members-injection dependencies and
 * adds nothing to the get set. get and injectMembers may run only after attach, because both read
 * the binding fields that attach sets. get builds a fragment with its no-argument constructor and
 * injects it, and injectMembers copies one value from each binding into the matching fragment
 * field.
 */
package tv.telnotec.tim.banca.virtual;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A binding representing a type's dependencies.  Used to inject members on
 * framework-instantiated types such as Activities or Fragments. 
 */
public final class NativeLibraryFragment$$InjectAdapter extends Binding<NativeLibraryFragment> implements
        Provider<NativeLibraryFragment>, MembersInjector<NativeLibraryFragment> {
    private Binding<PreviewCachingStrategyFactory> _cachingStrategyFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<LibraryViewModel> _libraryViewModel;
    private Binding<ExternalIntentHandler> _externalIntentHandler;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<PurchasingServiceFactory> _purchasingServiceFactory;
    private Binding<FolioPreviewProvider> _previewProvider;
    private Binding<AuthenticationProvider> _authenticationProvider;
    private Binding<BackgroundExecutor> _executor;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<PreferencesService> _preferencesService;
    private Binding<TrackerServiceUtils> _trackerServiceUtils;
    private Binding<AlertUtils> _alertUtils;

    public NativeLibraryFragment$$InjectAdapter() {
        // The provide key is the class name, and the members key adds the "members/" prefix to it.
        // False marks the binding as not a singleton, so each get call builds a new fragment.
        super("tv.telnotec.tim.banca.virtual.NativeLibraryFragment", "members/tv.telnotec.tim.banca.virtual.NativeLibraryFragment", false, NativeLibraryFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified name of the field's type and must match a binding the
        // graph knows. NativeLibraryFragment.class is passed as the requester of every binding.
        // The unchecked casts hold only while each key names the same type as its cast.
        _cachingStrategyFactory = (Binding<PreviewCachingStrategyFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory", NativeLibraryFragment.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", NativeLibraryFragment.class);
        _libraryViewModel = (Binding<LibraryViewModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel", NativeLibraryFragment.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", NativeLibraryFragment.class);
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", NativeLibraryFragment.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", NativeLibraryFragment.class);
        _purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory", NativeLibraryFragment.class);
        _previewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", NativeLibraryFragment.class);
        _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", NativeLibraryFragment.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", NativeLibraryFragment.class);
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", NativeLibraryFragment.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", NativeLibraryFragment.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", NativeLibraryFragment.class);
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", NativeLibraryFragment.class);
        _trackerServiceUtils = (Binding<TrackerServiceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils", NativeLibraryFragment.class);
        _alertUtils = (Binding<AlertUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.AlertUtils", NativeLibraryFragment.class);
    }

    /**
     * Used internally gather a complete list of the transitive dependencies
     * of this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All sixteen bindings go into the members-injection set because they are used only to
        // fill fields. getBindings receives nothing, since the constructor takes no injected
        // arguments.
        injectMembersBindings.add(_cachingStrategyFactory);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_libraryViewModel);
        injectMembersBindings.add(_externalIntentHandler);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_purchasingServiceFactory);
        injectMembersBindings.add(_previewProvider);
        injectMembersBindings.add(_authenticationProvider);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_trackerServiceUtils);
        injectMembersBindings.add(_alertUtils);
    }

    /**
     * Returns an instance of NativeLibraryFragment using its public
     * default constructor.
     */
    @Override
    public NativeLibraryFragment get() {
        // The fragment constructor also injects itself from the application graph, so a fragment
        // built here has its fields assigned twice, the second time by the next line.
        NativeLibraryFragment result = new NativeLibraryFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any <code>@Inject</code> annotated fields of the given members.
     * Invoked internally by the factory returned by
     * <code>ObjectGraph#get</code>.  May also be invoked directly
     * by applications calling <code>ObjectGraph#inject(Object)</code>.
     */
    @Override
    public void injectMembers(NativeLibraryFragment target) {
        // Each get() returns whatever instance the bound type's own binding supplies, and no field
        // is read here, so the order of assignments does not matter. A new @Inject field on the
        // fragment needs a matching binding field, an attach lookup, a dependency entry and an
        // assignment here.
        target._cachingStrategyFactory = _cachingStrategyFactory.get();
        target._libraryModel = _libraryModel.get();
        target._libraryViewModel = _libraryViewModel.get();
        target._externalIntentHandler = _externalIntentHandler.get();
        target._deviceUtils = _deviceUtils.get();
        target._settingsService = _settingsService.get();
        target._purchasingServiceFactory = _purchasingServiceFactory.get();
        target._previewProvider = _previewProvider.get();
        target._authenticationProvider = _authenticationProvider.get();
        target._executor = _executor.get();
        target._networkUtils = _networkUtils.get();
        target._bitmapFactory = _bitmapFactory.get();
        target._threadUtils = _threadUtils.get();
        target._preferencesService = _preferencesService.get();
        target._trackerServiceUtils = _trackerServiceUtils.get();
        target._alertUtils = _alertUtils.get();
    }
}
