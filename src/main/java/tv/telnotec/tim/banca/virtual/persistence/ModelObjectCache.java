/*
 * ORMLite object cache that injects newly cached PostConstruct objects through the application
 * ObjectGraph, then post-constructs them.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Object cache that injects and post-constructs newly cached objects implementing PostConstruct
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache {

	@Inject
	ObjectGraph applicationGraph;

	@Inject
	public ModelObjectCache() {
		// True selects weak references in ReferenceObjectCache.
		super(true);
	}

	@Override
	public <T, ID> void put(Class<T> clazz, ID id, T data) {
		// Identity check: putting the instance already cached under that id skips both storing and
		// post-construction.
		if(get(clazz, id) != data) {
			super.put(clazz, id, data);

			if(data instanceof PostConstruct && ((PostConstruct) data).shouldPostConstruct()) {
				applicationGraph.inject(data);
				((PostConstruct) data).postConstruct();
			}
		}
	}

	/**
	 * Stores the object without injection or postConstruct.
	 */
	public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
		super.put(clazz, id, data);
	}
}
