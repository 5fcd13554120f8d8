/*
 * Dagger members injector for ContentImpl. attach resolves one binding per injected dependency
 * through the linker. getDependencies reports those bindings so the graph can link and validate
 * them. injectMembers then copies each binding's current value into the matching package-private
 * field. attach must have run before injectMembers, because the binding fields stay null until
 * then.
 */
package tv.telnotec.tim.banca.virtual.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Dagger members injector that fills the injected fields of ContentImpl.
 */
public final class ContentImpl$$InjectAdapter extends Binding<ContentImpl>
    implements MembersInjector<ContentImpl> {

    /**
     * Each binding is resolved in attach and read in injectMembers; the field names mirror the
     * ContentImpl fields they fill.
     */
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<SignalFactory> _signalFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FileUtils> _fileUtils;
    private Binding<StorageUtils> _storageUtils;

    public ContentImpl$$InjectAdapter() {
        // The provide key is null and only the members key is given, so this binding injects
        // fields into an existing instance and never constructs one; false marks it as not a
        // singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.model.ContentImpl", false, ContentImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each dependency is requested by its fully qualified type name, with ContentImpl passed
        // as the class requiring it.
        _persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", ContentImpl.class);
        _signalFactory = (Binding<SignalFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", ContentImpl.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", ContentImpl.class);
        _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", ContentImpl.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.StorageUtils", ContentImpl.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        // All five go into injectBindings and none into getBindings, since ContentImpl receives
        // them only through field injection.
        injectBindings.add(_persistenceManager);
        injectBindings.add(_signalFactory);
        injectBindings.add(_executor);
        injectBindings.add(_fileUtils);
        injectBindings.add(_storageUtils);
    }

    @Override
    public void injectMembers(ContentImpl object) {
        // The assignments reach package-private fields directly, which only works because this
        // adapter lives in the same package as ContentImpl.
        object._persistenceManager = _persistenceManager.get();
        object._signalFactory = _signalFactory.get();
        object._executor = _executor.get();
        object._fileUtils = _fileUtils.get();
        object._storageUtils = _storageUtils.get();
    }
}
