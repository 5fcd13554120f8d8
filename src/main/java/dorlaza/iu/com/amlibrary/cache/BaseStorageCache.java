/*
 * Sets up a cache folder under a base directory chosen by each subclass. The constructor creates
 * the folder, then throws StorageAvailabilityError if storage is unavailable, the folder is not
 * writable, or less than 50 MB (52,428,800 bytes) is free. getCachedFile looks up entries in that
 * folder.
 */
package dorlaza.iu.com.amlibrary.cache;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import lib.iu.com.helpers.AppUtils;

/**
 * Base class for caches kept in a directory on device storage.
 */

public abstract class BaseStorageCache {

    public Context context;
    public File cacheDirectory;

    public enum CacheStrategy {
        EXTERNAL,
        INTERNAL
    }

    public class StorageAvailabilityError extends Exception {
        public StorageAvailabilityError(String message) {
            super(message);
        }
    }

    /**
     * isStorageAvailable and getBaseDirectory run from this constructor, before any subclass field
     * initialisers, so their implementations must not depend on subclass fields.
     */
    public BaseStorageCache(Context context, String cacheFolderName) throws StorageAvailabilityError {
        this.context = context;

        if (!isStorageAvailable()) {
            throw new StorageAvailabilityError("Storage permissions Not Available");
        }

        File cacheBaseDirectoryTmp = getBaseDirectory(context);
        File cacheDirectoryTmp = new File(cacheBaseDirectoryTmp.getAbsolutePath() + "/" + cacheFolderName);

        ensureDirectory(cacheDirectoryTmp);

        if (!AppUtils.isWritableDirectory(cacheDirectoryTmp)) {
            throw new StorageAvailabilityError("Cache Directory not valid");
        }

        cacheDirectory = cacheDirectoryTmp;
        StatFs stat = new StatFs(cacheDirectory.getAbsolutePath());
        long availableStorageSpace = stat.getAvailableBytes();

        long minimumStorageRequirement = 50 * 1024 * 1024;  // 50MB
        if (availableStorageSpace < minimumStorageRequirement) {
            throw new StorageAvailabilityError("Low Storage available");
        }
    }

    public abstract boolean isStorageAvailable();
    public abstract File getBaseDirectory(Context context);

    /**
     * Returns null when the name is missing or names a directory.
     */
    public File getCachedFile(String fileName) {
        File cacheFile = new File(cacheDirectory.getAbsolutePath() + "/" + fileName);
        return ((cacheFile.exists()) && (cacheFile.isFile())) ? cacheFile : null;
    }

    /**
     * Creates base/.iu/ when it is missing, then the given directory. mkdir creates only one
     * level, so the cache folder must sit directly inside an existing directory.
     */
    public final void ensureDirectory(File cacheDirectory) {
        File innerDirectory = new File(getBaseDirectory(context) + "/.iu/");
        if (!innerDirectory.exists()) {
            innerDirectory.mkdir();
        } else {
            // see if cache directory exists.
            if (cacheDirectory.exists()) {
                return;
            }
        }
        cacheDirectory.mkdir();
    }
}
