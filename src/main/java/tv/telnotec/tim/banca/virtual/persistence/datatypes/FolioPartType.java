/*
 * Maps a FolioPart field to a string column for ORMLite. Writing stores the part's local storage
 * id; reading turns that id back into an object by querying the Article DAO first, then the
 * OtherFolioPart DAO. getSingleton supplies the one shared instance. Default values are rejected,
 * and the type cannot serve as an id column.
 */
package tv.telnotec.tim.banca.virtual.persistence.datatypes;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseResults;

import java.lang.reflect.Field;
import java.sql.SQLException;

import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.OtherFolioPart;

public class FolioPartType extends BaseDataType {

	private static final FolioPartType _singleton = new FolioPartType();
	private static final String[] _associatedClassNames = { FolioPart.class
			.getName() };

	private FolioPartType() {
		super(SqlType.STRING, new Class<?>[] {});
	}

	protected FolioPartType(SqlType sqlType, Class<?>[] classes) {
		super(sqlType, classes);
	}

	public static FolioPartType getSingleton() {
		return _singleton;
	}

	@Override
	public String[] getAssociatedClassNames() {
		return _associatedClassNames;
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
			throws SQLException {
		// The value read is the id that javaToSqlArg wrote. Article is tried first, so an id
		// present in both tables resolves to the Article row. If neither DAO has the id, reading
		// fails with an SQLException instead of returning null.
		String id = (String) sqlArg;
		FolioPart folioPart = (FolioPart) Article.getDao().queryForId(id);
		if (folioPart == null) {
			folioPart = (FolioPart) OtherFolioPart.getDao().queryForId(id);
			if (folioPart == null) {
				throw new SQLException(
						"Could not find FolioPart for id: " + id);
			}
		}
		return folioPart;
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object obj)
			throws SQLException {
		try {
			FolioPart folioPart = (FolioPart) obj;

			// A null field is stored as a null column. Any failure, such as a value that fails the
			// cast to FolioPart, is rethrown as an SQLException that names the object.
			if (folioPart == null) {
				return null;
			}

			return folioPart.getLocalStorageId();
		} catch (Exception ex) {
			throw SqlExceptionUtil.create("Could not serialize FolioPart: "
					+ obj, ex);
		}
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String obj)
			throws SQLException {
		throw new SQLException(
				"Default values for FolioPart types are not supported");
	}

	@Override
	public Object resultToSqlArg(FieldType fieldType,
			DatabaseResults databaseResults, int columnPos) throws SQLException {
		// The raw column is read as a string so that sqlArgToJava can cast it straight to the id.
		return databaseResults.getString(columnPos);
	}

	@Override
	public boolean isValidForField(Field field) {
		return FolioPart.class.isAssignableFrom(field.getType());
	}

	@Override
	public boolean isComparable() {
		return true;
	}

	@Override
	public boolean isAppropriateId() {
		return false;
	}

	@Override
	public Class<?> getPrimaryClass() {
		return FolioPart.class;
	}
}
