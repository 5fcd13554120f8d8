/*
 * Dagger binding that provides ModelObjectCache as a singleton. It builds the cache with the
 * no-argument constructor, then sets its ObjectGraph field and runs member injection for the
 * ReferenceObjectCache supertype. Both bindings are resolved in attach, which must run before get
 * or injectMembers. getDependencies lists both as member-injection needs, since construction takes
 * no arguments.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ModelObjectCache$$InjectAdapter extends Binding<ModelObjectCache> implements Provider<ModelObjectCache>, MembersInjector<ModelObjectCache> {
  private Binding<ObjectGraph> applicationGraph;
  private Binding<ReferenceObjectCache> supertypeBinding;

  public ModelObjectCache$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache", "members/tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache", true, ModelObjectCache.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", ModelObjectCache.class);
    // The supertype members binding may carry no injections of its own.
    supertypeBinding = (Binding<ReferenceObjectCache>) linker.requestBinding("members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationGraph);
    injectMembersBindings.add(supertypeBinding);
  }

  @Override
  public ModelObjectCache get() {
    ModelObjectCache result = new ModelObjectCache();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ModelObjectCache object) {
    // The graph is set before supertype injection, and put needs it to inject cached objects.
    object.applicationGraph = applicationGraph.get();
    supertypeBinding.injectMembers(object);
  }
}
