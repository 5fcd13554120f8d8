/*
 * Maps an Operation field to a string column for ORMLite. Writing stores the operation's id;
 * reading finds the operation again by querying four operation DAOs in turn. getSingleton supplies
 * the shared instance. Default values are rejected, and the type is neither comparable nor usable
 * as an id.
 */
package tv.telnotec.tim.banca.virtual.persistence.datatypes;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseResults;

import java.lang.reflect.Field;
import java.sql.SQLException;

import tv.telnotec.tim.banca.virtual.library.operation.FolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.SectionDownload;
import tv.telnotec.tim.banca.virtual.library.operation.SectionUpdate;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;

public class OperationType extends BaseDataType {

	private static final OperationType _singleton = new OperationType();
	private static final String[] _associatedClassNames = { Operation.class.getName() };

	private OperationType() {
		super(SqlType.STRING, new Class<?>[] {});
	}

	protected OperationType(SqlType sqlType, Class<?>[] classes) {
		super(sqlType, classes);
	}

	public static OperationType getSingleton() {
		return _singleton;
	}

	@Override
	public String[] getAssociatedClassNames() {
		return _associatedClassNames;
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
			throws SQLException {
		Operation operation = null;
		String id = (String) sqlArg;
		// Each step queries the next DAO only while nothing has been found yet, so the order
		// SectionDownload, SectionUpdate, FolioDownload, FolioUpdate decides which row wins when
		// an id exists in several tables. Because operation starts as null, the first query always
		// runs.
		operation = (operation != null) ? operation : (Operation) SectionDownload.getDao()
				.queryForId(id);
		operation = (operation != null) ? operation : (Operation) SectionUpdate.getDao()
				.queryForId(id);
		operation = (operation != null) ? operation : (Operation) FolioDownload.getDao()
				.queryForId(id);
		operation = (operation != null) ? operation : (Operation) FolioUpdate.getDao()
				.queryForId(id);
		// An id found in none of the four tables yields null here, not an exception as in
		// FolioPartType.
		return operation;
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object obj)
			throws SQLException {
		try {
			// Only an Operation that is also Persistable is stored by its id. Any other Operation,
			// and null (for which instanceof is false), becomes a null column. A value that is not
			// an Operation fails the cast and is rethrown as an SQLException.
			return ((Operation) obj) instanceof Persistable ? ((Operation) obj)
					.getId() : null;
		} catch (Exception ex) {
			throw SqlExceptionUtil.create(
					"Could not serialize Operation: " + obj, ex);
		}
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String obj)
			throws SQLException {
		throw new SQLException(
				"Default values for Operation types are not supported");
	}

	@Override
	public Object resultToSqlArg(FieldType fieldType,
			DatabaseResults databaseResults, int columnPos) throws SQLException {
		return databaseResults.getString(columnPos);
	}

	@Override
	public boolean isValidForField(Field field) {
		return Operation.class.isAssignableFrom(field.getType());
	}

	@Override
	public boolean isComparable() {
		return false;
	}

	@Override
	public boolean isAppropriateId() {
		return false;
	}

	@Override
	public Class<?> getPrimaryClass() {
		return Operation.class;
	}
}
