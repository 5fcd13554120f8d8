package tv.telnotec.tim.banca.virtual.library.preview;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * Preview cache on disk: each preview is a PNG file in the cache directory, found through a
 * FolioPreviewRecord (folio, orientation, width, height, preview version). A record of an older
 * preview version is a miss and is replaced by the next cachePreview. Bitmaps it returns are
 * decoded anew, so the caller holds their only reference.
 */
class DiskPreviewCache implements PreviewCache
{
    private final File _cacheDirectory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;
    private final BackgroundExecutor _executor;

    DiskPreviewCache(File cacheDirectory, RecordManager recordManager, FileUtils fileUtils,
                     StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor)
    {
        _cacheDirectory = cacheDirectory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
        _executor = executor;
    }

    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor)
    {
        FolioPreviewRecord record = currentRecord(descriptor);
        return record == null ? null : _bitmapFactory.decodeFile(record.cachedImageFile.getAbsolutePath());
    }

    @Override
    public synchronized boolean isCached(PreviewDescriptor descriptor)
    {
        return currentRecord(descriptor) != null;
    }

    /**
     * Writes the bitmap to a new file and points the descriptor's record at it; the file it
     * replaces is deleted.
     */
    @Override
    public synchronized boolean cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor)
    {
        // Each write goes to a new, randomly named file, so the record keeps pointing at the old,
        // complete file until save below moves it to this one.
        File file = _fileUtils.createFile(_cacheDirectory, UUID.randomUUID().toString() + ".png");
        OutputStream stream = null;
        try
        {
            stream = _streamFactory.createFileOutputStream(file, false);
            // A failed encode is thrown into the catch below, which deletes the new file and
            // leaves the record as it was.
            if (!bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream))
            {
                throw new IOException("The preview could not be encoded");
            }
            // The stream is closed before the record is saved, so a record only ever points at a
            // finished PNG. It is then nulled so the finally block does not close it a second
            // time.
            stream.close();
            stream = null;

            FolioPreviewRecord record = _recordManager.find(descriptor);
            if (record == null)
            {
                record = new FolioPreviewRecord();
                record.folioId = descriptor.folio.getId();
                record.orientation = descriptor.orientation;
                record.width = descriptor.dimensions.width;
                record.height = descriptor.dimensions.height;
            }
            else if (record.cachedImageFile != null)
            {
                // The file being replaced is deleted off this thread, while this method still
                // holds the cache lock.
                deleteInBackground(record.cachedImageFile);
            }
            // The version is stamped at write time; after the folio's preview version changes,
            // currentRecord treats this record as a miss.
            record.version = previewVersion(descriptor);
            record.cachedImageFile = file;
            _recordManager.save(record);
            return true;
        }
        catch (IOException | SQLException e)
        {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Unable to cache the preview %s on disk", descriptor);
            // Only the new file is removed; the record keeps whatever it held before this call.
            file.delete();
            return false;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    // nothing more to do
                }
            }
        }
    }

    @Override
    public synchronized void trimCache(Collection<Folio> foliosToKeep) throws InterruptedException
    {
        // An empty collection keeps no folio, so every record goes and all their files are
        // deleted.
        Set<String> folioIdsToKeep = new HashSet<String>();
        for (Folio folio : foliosToKeep)
        {
            folioIdsToKeep.add(folio.getId());
        }
        try
        {
            // The rows are removed from the table first, and their files are deleted afterwards in
            // the background.
            for (FolioPreviewRecord record : _recordManager.removeAllExcept(folioIdsToKeep))
            {
                if (record.cachedImageFile != null)
                {
                    deleteInBackground(record.cachedImageFile);
                }
            }
        }
        catch (SQLException e)
        {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Unable to trim the disk preview cache");
        }
    }

    /**
     * The descriptor's record if it holds the folio's current preview and its file is there.
     */
    private FolioPreviewRecord currentRecord(PreviewDescriptor descriptor)
    {
        try
        {
            FolioPreviewRecord record = _recordManager.find(descriptor);
            // An older version or a missing file both count as a miss. The record itself stays and
            // is reused by the next cachePreview.
            if (record != null && record.version == previewVersion(descriptor)
                    && record.cachedImageFile != null && record.cachedImageFile.exists())
            {
                return record;
            }
        }
        catch (SQLException e)
        {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Unable to read the disk preview cache");
        }
        return null;
    }

    private static int previewVersion(PreviewDescriptor descriptor)
    {
        // Every orientation other than PORTRAIT uses the landscape version.
        return descriptor.orientation == Orientation.PORTRAIT
                ? descriptor.folio.getPortraitPreviewVersion()
                : descriptor.folio.getLandscapePreviewVersion();
    }

    private void deleteInBackground(final File file)
    {
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                _fileUtils.recursiveDelete(file, null);
            }
        });
    }

    /**
     * The FolioPreviewRecord table, made when first used.
     */
    static class RecordManager
    {
        private final ApplicationOpenHelper _helper;
        private Dao<FolioPreviewRecord, Integer> _dao;

        RecordManager(ApplicationOpenHelper helper)
        {
            _helper = helper;
        }

        /**
         * The table is created at most once per manager, on the first call. The method is
         * synchronized so that two threads cannot both create it.
         */
        private synchronized Dao<FolioPreviewRecord, Integer> getDao() throws SQLException
        {
            if (_dao == null)
            {
                TableUtils.createTableIfNotExists(_helper.getConnectionSource(), FolioPreviewRecord.class);
                _dao = DaoManager.createDao(_helper.getConnectionSource(), FolioPreviewRecord.class);
            }
            return _dao;
        }

        FolioPreviewRecord find(PreviewDescriptor descriptor) throws SQLException
        {
            QueryBuilder<FolioPreviewRecord, Integer> query = getDao().queryBuilder();
            // A record is keyed by folio, orientation, width and height. queryForFirst gives null
            // when there is none and only the first row when there are several.
            query.where().eq("folioId", descriptor.folio.getId())
                    .and().eq("orientation", descriptor.orientation)
                    .and().eq("width", descriptor.dimensions.width)
                    .and().eq("height", descriptor.dimensions.height);
            return query.queryForFirst();
        }

        void save(FolioPreviewRecord record) throws SQLException
        {
            getDao().createOrUpdate(record);
        }

        /**
         * Deletes the records of all other folios and returns them.
         */
        List<FolioPreviewRecord> removeAllExcept(Set<String> folioIds) throws SQLException
        {
            List<FolioPreviewRecord> removed = new ArrayList<FolioPreviewRecord>();
            for (FolioPreviewRecord record : getDao().queryForAll())
            {
                if (!folioIds.contains(record.folioId))
                {
                    removed.add(record);
                }
            }
            // The delete is skipped when nothing is removed.
            if (!removed.isEmpty())
            {
                getDao().delete(removed);
            }
            return removed;
        }
    }
}
