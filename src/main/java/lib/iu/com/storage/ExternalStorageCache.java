/*
 * Storage cache whose files live in the app-specific directory on external storage; it reports
 * itself available only when both external read and write permissions are granted.
 */
package lib.iu.com.storage;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;

import android.Manifest;
import android.content.Context;

import java.io.File;

public class ExternalStorageCache extends BaseStorageCache{


    public ExternalStorageCache(Context context, String namespace) throws StorageAvailabilityError {
        super(context, namespace);
    }


    @Override
    public File getBaseDirectory(Context context) {
        // getExternalFilesDir can return null when shared storage is not mounted.
        return context.getExternalFilesDir(null);
    }

    @Override
    public boolean isStorageAvailable(){
        return AndroidPlatformHelper.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                AndroidPlatformHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
