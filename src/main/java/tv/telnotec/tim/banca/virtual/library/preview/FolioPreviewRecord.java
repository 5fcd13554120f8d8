/*
 * ORMLite table row that links one folio preview (its width, height, folio id and orientation) to
 * a cached image file, together with a version number.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import tv.telnotec.tim.banca.virtual.model.Orientation;

@DatabaseTable
public class FolioPreviewRecord
{
    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true)
    protected int _id;

    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = "width", uniqueCombo = true)
    protected int width = 0;
    @DatabaseField(columnName = "height", uniqueCombo = true)
    protected int height = 0;
    @DatabaseField(columnName = "folioId", uniqueCombo = true)
    protected String folioId = null;
    @DatabaseField(columnName = "orientation", uniqueCombo = true)
    protected Orientation orientation = null;
    @DatabaseField(columnName = "version")
    protected int version = 0;
    /**
     * ORMLite stores the File as a serialized value, not as a path string.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected File cachedImageFile = null;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    FolioPreviewRecord() {}
}
