/*
 * Creates ORMLite DAOs on the shared database connection, creating each table on demand and wiring
 * every DAO to the shared ModelObjectCache.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersistenceManager {

	@Inject
	ModelObjectCache _modelObjectCache;
	@Inject
	ApplicationOpenHelper _helper;

	@Inject
	public PersistenceManager() {
	}

	public <T, ID> Dao<T, ID> createDao(Class<T> itemClass, Class<ID> idClass) throws SQLException {
		ConnectionSource connectionSource = _helper.getConnectionSource();
		// Tables are made here because ApplicationOpenHelper.onCreate creates none; an existing
		// table is left as it is.
		TableUtils.createTableIfNotExists(connectionSource, itemClass);
		Dao<T, ID> dao = (Dao<T, ID>) DaoManager.createDao(connectionSource, itemClass);
		// Objects this DAO caches then go through ModelObjectCache.put, which injects them.
		dao.setObjectCache(_modelObjectCache);

		return dao;
	}

	/**
	 * Overload for entities with String ids.
	 */
	public <T> Dao<T, String> createDao(Class<T> itemClass) throws SQLException {

		return createDao(itemClass, String.class);
	}
}
