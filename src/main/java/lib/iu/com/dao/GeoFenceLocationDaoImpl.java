package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.data.IUTypeConverters;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of GeoFenceLocationDao over the GeoFenceLocation table.
 */
public final class GeoFenceLocationDaoImpl implements GeoFenceLocationDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<GeoFenceLocation> __insertionAdapterOfGeoFenceLocation;

    public final EntityDeletionOrUpdateAdapter<GeoFenceLocation> __updateAdapterOfGeoFenceLocation;

    public GeoFenceLocationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeoFenceLocation = new EntityInsertionAdapter<GeoFenceLocation>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `GeoFenceLocation` (`id`,`geoFenceId`,`adId`,`geoFenceTag`,`latitude`,`longitude`,`status`,`notificationShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeoFenceLocation value) {
                bindLocation(stmt, value);
            }
        };
        this.__updateAdapterOfGeoFenceLocation = new EntityDeletionOrUpdateAdapter<GeoFenceLocation>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `GeoFenceLocation` SET `id` = ?,`geoFenceId` = ?,`adId` = ?,`geoFenceTag` = ?,`latitude` = ?,`longitude` = ?,`status` = ?,`notificationShown` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeoFenceLocation value) {
                bindLocation(stmt, value);
                stmt.bindLong(9, value.getId());
            }
        };
    }

    public static void bindLocation(SupportSQLiteStatement stmt, GeoFenceLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGeoFenceId());
        stmt.bindLong(3, value.getAdId());
        if (value.getGeoFenceTag() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getGeoFenceTag());
        }
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getStatus() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, IUTypeConverters.locationStatusToString(value.getStatus()));
        }
        stmt.bindLong(8, value.getNotificationShown());
    }

    @Override
    public long insert(final GeoFenceLocation location) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfGeoFenceLocation.insertAndReturnId(location);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateLocation(final GeoFenceLocation location) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfGeoFenceLocation.handle(location);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public GeoFenceLocation getById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GeoFenceLocation where id=?", 1);
        _statement.bindLong(1, id);
        List<GeoFenceLocation> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<GeoFenceLocation> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM GeoFenceLocation", 0));
    }

    @Override
    public List<GeoFenceLocation> getLocationsForAd(long adId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GeoFenceLocation where adId=?", 1);
        _statement.bindLong(1, adId);
        return query(_statement);
    }

    @Override
    public List<GeoFenceLocation> getLocationsByStatus(String status) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GeoFenceLocation where status=?", 1);
        if (status == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, status);
        }
        return query(_statement);
    }

    public List<GeoFenceLocation> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGeoFenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoFenceId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfGeoFenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geoFenceTag");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final List<GeoFenceLocation> _result = new ArrayList<GeoFenceLocation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GeoFenceLocation _item = new GeoFenceLocation();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setGeoFenceId(_cursor.getLong(_cursorIndexOfGeoFenceId));
                _item.setAdId(_cursor.getLong(_cursorIndexOfAdId));
                _item.setGeoFenceTag(_cursor.isNull(_cursorIndexOfGeoFenceTag) ? null : _cursor.getString(_cursorIndexOfGeoFenceTag));
                _item.setLatitude(_cursor.getFloat(_cursorIndexOfLatitude));
                _item.setLongitude(_cursor.getFloat(_cursorIndexOfLongitude));
                _item.setStatus(_cursor.isNull(_cursorIndexOfStatus) ? null : IUTypeConverters.stringToLocationStatus(_cursor.getString(_cursorIndexOfStatus)));
                _item.setNotificationShown(_cursor.getInt(_cursorIndexOfNotificationShown));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
