/*
 * SQLite open helper for the app database, built once through Dagger; a second construction
 * throws. onCreate creates no tables, and version changes go to the injected UpgradeHelper. The
 * constructor also registers data persisters for FolioPartType and OperationType so ORMLite can
 * store those types.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.persistence.datatypes.FolioPartType;
import tv.telnotec.tim.banca.virtual.persistence.datatypes.OperationType;

@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "tv.telnotec.tim.banca.virtual.db";
	/**
	 * Raising this number makes the platform call onUpgrade with the stored and new versions when
	 * the database is next opened.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final AtomicInteger _instanceCount = new AtomicInteger(0);

	@Inject UpgradeHelper _upgradeHelper;

	@Inject
	public ApplicationOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, 2131034113);

		// A second instance raises the count to 2; it is set back to 1 before throwing, so the
		// existing instance stays counted.
		if(_instanceCount.incrementAndGet() != 1) {
			_instanceCount.decrementAndGet();
			throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
		}

		//  Register the custom persisters for the app's enum types.
		DataPersisterManager.registerDataPersisters(FolioPartType.getSingleton());
		DataPersisterManager.registerDataPersisters(OperationType.getSingleton());
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

		// no-op, so we can manage tables through our PersistenceManager class and UpgradeHelper
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// Relies on _upgradeHelper, which is set only after construction, so the database must not
		// be opened before member injection.
		_upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
	}
}
