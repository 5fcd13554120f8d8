/*
 * Fills the static PersistenceManager field of FolioArchive. attach requests the binding, and
 * inject, which must come after it, stores the value so that FolioArchive.getDao can create its
 * DAO.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;

public final class FolioArchive$$StaticInjection extends StaticInjection {
  private Binding<PersistenceManager> _persistenceManager;

  @Override public void attach(Linker linker) {
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", FolioArchive.class);
  }

  @Override public void inject() {
    FolioArchive._persistenceManager = _persistenceManager.get();
  }
}
