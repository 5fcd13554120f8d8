/*
 * Fills OtherFolioPart's static persistence manager. attach resolves the PersistenceManager
 * binding, and inject then copies the resolved instance into the static field, which getDao needs
 * before its first call.
 */
package tv.telnotec.tim.banca.virtual.model;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;

/**
 *  This static injection for OtherFolioPart is built during the Dagger module compilation
 */
public final class OtherFolioPart$$StaticInjection extends StaticInjection {

    private Binding<PersistenceManager> _persistenceManager;

    @Override
    public void attach(Linker linker) {
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", OtherFolioPart.class);
    }

    @Override
    public void inject() {
        OtherFolioPart._persistenceManager = _persistenceManager.get();
    }
}
