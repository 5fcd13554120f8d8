/*
 * Storage cache rooted in the app's internal files directory, which needs no permission and so
 * always reports itself available.
 */
package lib.iu.com.storage;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;

import android.content.Context;

import java.io.File;

/**
 * A cache backed by the app Internal Storage
 */

public class InternalStorageCache extends BaseStorageCache {

    public InternalStorageCache(Context context, String namespace) throws StorageAvailabilityError {
        super(context, namespace);
    }

    @Override
    public File getBaseDirectory(Context context) {
        return context.getFilesDir();
    }

    @Override
    public boolean isStorageAvailable() {
        return true;
    }
}
