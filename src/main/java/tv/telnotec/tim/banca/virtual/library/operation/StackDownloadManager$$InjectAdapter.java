/*
 * Builds and fills StackDownloadManager objects from a Dagger object graph. attach() first
 * resolves one binding per dependency from the Linker, keyed by the dependency's fully qualified
 * class name. getDependencies() then reports those bindings, split by where they are used: the
 * Context goes to the constructor, the other six to field injection. get() builds a new manager
 * from the Context binding and passes it to injectMembers(), which copies each remaining binding's
 * value into the matching field. Both get() and injectMembers() depend on attach() having run
 * first.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.utils.NotificationHelper;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A {@link Binding} for {@link StackDownloadManager}.
 *
 * Provides injectable values for each injectable member in
 * {@link StackDownloadManager} and injects them.
 */
public final class StackDownloadManager$$InjectAdapter
        extends Binding<StackDownloadManager>
        implements MembersInjector<StackDownloadManager>, Provider<StackDownloadManager> {

    /**
     * The constructor parameter and injectable fields of {@link StackDownloadManager}.
     */
    private Binding<Context> bindingContext;
    /**
     * Field bindings are held separately from the Context binding because only injectMembers()
     * reads them, never the constructor call.
     */
    private Binding<FolioOpenController> _folioOpenController;
    private Binding<FolioPreviewProvider> _folioPreviewProvider;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<SettingsService> _settingsService;
    private Binding<BackgroundExecutor> _executor;
    private Binding<NotificationHelper> _notificationHelper;



    public StackDownloadManager$$InjectAdapter() {
        // Registers the binding under the class's name for provision and under a
        // "members/"-prefixed name for member-only injection.
        super("tv.telnotec.tim.banca.virtual.library.operation.StackDownloadManager",
                "members/tv.telnotec.tim.banca.virtual.library.operation.StackDownloadManager",
                false, StackDownloadManager.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each request passes StackDownloadManager.class as the requesting type, so the linker can
        // name it if a binding cannot be resolved.
        bindingContext = (Binding<Context>) linker.requestBinding("android.content.Context", StackDownloadManager.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", StackDownloadManager.class);
        _folioOpenController = (Binding<FolioOpenController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.FolioOpenController", StackDownloadManager.class);
        _notificationHelper = (Binding<NotificationHelper>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NotificationHelper", StackDownloadManager.class);
        _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", StackDownloadManager.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", StackDownloadManager.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", StackDownloadManager.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Context goes into the construction set because get() passes it to the constructor; the
        // other six go into the members set because only injectMembers() reads them.
        getBindings.add(bindingContext);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_folioOpenController);
        injectMembersBindings.add(_notificationHelper);
        injectMembersBindings.add(_folioPreviewProvider);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_settingsService);
    }

    @Override
    public StackDownloadManager get() {
        // The StackDownloadManager constructor also injects itself from the application graph, so
        // the fields set by the next call are assigned a second time.
        StackDownloadManager result = new StackDownloadManager(bindingContext.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StackDownloadManager object) {
        object._executor = _executor.get();
        object._folioOpenController = _folioOpenController.get();
        object._notificationHelper = _notificationHelper.get();
        object._folioPreviewProvider = _folioPreviewProvider.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._settingsService = _settingsService.get();
    }
}
