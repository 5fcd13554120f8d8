/*
 * Looks up one stored object by its string key; PersistenceUtils treats null as not found.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.sql.SQLException;

public interface Queryable<T> {
    T queryForId(String objectKey) throws SQLException;
}
