/*
 * Builds LibraryActivity instances for the Dagger 1 object graph and fills the eight fields the
 * activity declares, then hands the same object to the binding for PurchasingActivity so inherited
 * injected fields are filled too. attach must run before get or injectMembers: it resolves one
 * binding per field type plus the supertype binding. getDependencies passes all nine to the linker
 * so they are linked before use. Each get creates a new activity whose constructor already
 * requests injection from the application graph, and injectMembers then assigns every field from
 * its binding.
 */
package tv.telnotec.tim.banca.virtual;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

/**
 * This is a generated class from dagger
 */
public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity> implements MembersInjector<LibraryActivity>, Provider<LibraryActivity> {

    private Binding<AssetUtils> _assetUtils;
    private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
    private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<ExternalIntentHandler> _externalIntentHandler;
    private Binding<LibraryModel> _libraryModel;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<SettingsService> _settingsService;

    /**
     * Binding that injects the members of the superclass; it is never asked to construct a
     * PurchasingActivity, so only its injectMembers is used.
     */
    private Binding<PurchasingActivity> supertype;

    public LibraryActivity$$InjectAdapter() {
        // Passing NOT_SINGLETON means the graph never caches the activity; the members/ key
        // identifies the field-only injection request for this class.
        super("tv.telnotec.tim.banca.virtual.LibraryActivity", "members/tv.telnotec.tim.banca.virtual.LibraryActivity", NOT_SINGLETON, LibraryActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", LibraryActivity.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", LibraryActivity.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", LibraryActivity.class);
        _authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory", LibraryActivity.class);
        _authProgressDialogFactory = (Binding<AuthProgressDialogFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory", LibraryActivity.class);
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", LibraryActivity.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", LibraryActivity.class);
        _assetUtils = (Binding<AssetUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.AssetUtils", LibraryActivity.class);
        // Requested under the members/ key, unlike the plain type names above, so the linker
        // returns the superclass's field injector rather than a provider of PurchasingActivity
        // objects.
        supertype = (Binding<PurchasingActivity>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity", LibraryActivity.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_externalIntentHandler);
        injectMembersBindings.add(_authenticationHandlerFactory);
        injectMembersBindings.add(_authProgressDialogFactory);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_assetUtils);
        // Including the superclass binding keeps linking from finishing while inherited fields
        // would still be unresolved.
        injectMembersBindings.add(supertype);
    }

    @Override
    public LibraryActivity get() {
        LibraryActivity result = new LibraryActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LibraryActivity object) {
        object._deviceUtils = _deviceUtils.get();
        object._libraryModel = _libraryModel.get();
        object._externalIntentHandler = _externalIntentHandler.get();
        object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
        object._authProgressDialogFactory = _authProgressDialogFactory.get();
        object._networkUtils = _networkUtils.get();
        object._settingsService = _settingsService.get();
        object._assetUtils = _assetUtils.get();
        // Runs after the subclass fields are set, so the inherited fields of the same object are
        // filled last; without this call PurchasingActivity's injected fields, if any, would stay
        // unset.
        supertype.injectMembers(object);
    }

}
