package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;

/**
 * A {@link dagger.internal.Binding} implementation which is responsible for
 * injecting static fields marked with {@link javax.inject.Inject @Inject}
 *
 * @see dagger.ObjectGraph#injectStatics()
 * @see dagger.ObjectGraph#inject(Object)
 */
public final class BaseFolioDownload$$StaticInjection extends StaticInjection {
    /**
     * Fills the static field of BaseFolioDownload, once, when the object graph injects statics,
     * for all instances.
     */
    private Binding<PersistenceManager> _persistenceManager;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", BaseFolioDownload.class);
    }

    @Override public void inject() {
        // Assigned once for the whole class, so it is shared by every download instance.
        BaseFolioDownload._persistenceManager = _persistenceManager.get();
    }
}
