/*
 * Dagger binding that provides PersistenceManager as a singleton. It builds the manager with the
 * no-argument constructor, then fills its ModelObjectCache and ApplicationOpenHelper fields.
 * attach resolves both bindings and must run before get or injectMembers. getDependencies lists
 * both as member-injection needs, and no supertype injection follows.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersistenceManager$$InjectAdapter extends Binding<PersistenceManager> implements Provider<PersistenceManager>, MembersInjector<PersistenceManager> {
  private Binding<ModelObjectCache> _modelObjectCache;
  private Binding<ApplicationOpenHelper> _helper;

  public PersistenceManager$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", "members/tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", true, PersistenceManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _modelObjectCache = (Binding<ModelObjectCache>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache", PersistenceManager.class);
    _helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", PersistenceManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_modelObjectCache);
    injectMembersBindings.add(_helper);
  }

  @Override
  public PersistenceManager get() {
    PersistenceManager result = new PersistenceManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersistenceManager object) {
    // Both bindings are singletons, so every PersistenceManager shares one cache and one open
    // helper.
    object._modelObjectCache = _modelObjectCache.get();
    object._helper = _helper.get();
  }
}
