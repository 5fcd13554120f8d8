package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of GeoFenceDao over the GeoFenceBasic table.
 */
public final class GeoFenceBasicDaoImpl implements GeoFenceDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<GeoFenceBasic> __insertionAdapterOfGeoFenceBasic;

    public final SharedSQLiteStatement __preparedStmtOfClear;

    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public GeoFenceBasicDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeoFenceBasic = new EntityInsertionAdapter<GeoFenceBasic>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL through nullif, so the database assigns the id. OR ABORT
                // fails the insert when a row with the given id already exists.
                return "INSERT OR ABORT INTO `GeoFenceBasic` (`id`,`multiDisplay`,`radius`,`adId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeoFenceBasic value) {
                stmt.bindLong(1, value.getId());
                // The boolean is stored as 1 or 0.
                stmt.bindLong(2, value.isMultiDisplay() ? 1 : 0);
                stmt.bindLong(3, value.getRadius());
                stmt.bindLong(4, value.getAdId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from GeoFenceBasic";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM GeoFenceBasic WHERE id=?";
            }
        };
    }

    @Override
    public long insertGeoFence(final GeoFenceBasic fence) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row, so a fence passed with id 0 gets its
            // assigned id here.
            long _result = __insertionAdapterOfGeoFenceBasic.insertAndReturnId(fence);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearGeoFences() {
        execute(__preparedStmtOfClear, null);
    }

    @Override
    public void deleteGeoFence(long geoFenceId) {
        execute(__preparedStmtOfDeleteById, geoFenceId);
    }

    public void execute(SharedSQLiteStatement statement, Long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        // A null id means the statement has no placeholder, as with clear, so nothing is bound.
        if (id != null) {
            _stmt.bindLong(1, id);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release happens after the transaction ends, even on failure, so the shared statement
            // is always returned for reuse.
            statement.release(_stmt);
        }
    }

    @Override
    public int getGeoFenceCount(long adId) {
        return queryInt("SELECT count(*) FROM GeoFenceBasic where adId=?", adId);
    }

    @Override
    public boolean hasGeoFence(long adId) {
        return getGeoFenceCount(adId) > 0;
    }

    @Override
    public int getRadius(long id) {
        return queryInt("SELECT radius FROM GeoFenceBasic where id=?", id);
    }

    /**
     * The first column of the first row, 0 when there is no row.
     */
    public int queryInt(String _sql, long value) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, value);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A missing row reads as 0, so getRadius cannot tell an unknown id from a radius of 0.
            // count(*) always yields a row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
