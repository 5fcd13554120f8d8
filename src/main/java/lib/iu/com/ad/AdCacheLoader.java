/*
 * Looks up a file that is already cached for an ad. It builds the ad's storage cache from its
 * strategy and folder, reduces the given name or URL to a bare file name and asks the cache for
 * that file. Storage and IO errors are only logged, a ConfigException fails the whole ad through
 * AdLifecycleManager, and every failure path returns null.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.helpers.AppUtils;

public class AdCacheLoader {

    public static final String logTag = "AdCacheLoader";

    public static File loadCachedFile(Context context, Ad ad, String fileName) {
        BaseStorageCache.CacheStrategy cacheStrategy = ad.getCacheStrategy();
        try {
            BaseStorageCache cache =
                    AppUtils.createStorageCache(context, cacheStrategy, AppUtils.getAdFolderPath(ad));
            // The fileName argument may be a URL; only the file name derived from it is used as
            // the cache key.
            fileName = AppUtils.getFileNameFromUrl(fileName);
            if (fileName != null && cache != null)
                return cache.getCachedFile(fileName);
        } catch (
                BaseStorageCache.StorageAvailabilityError e) {
            Log.e(logTag, "Storage not available to load Ad from Cache -" + ad.getAdId());
        } catch (
                IOException e) {
            Log.e(logTag, "IO Exception loading Cache" + ad.getAdId());
        } catch (
                ConfigException e) {
            // A configuration error fails the ad itself, not only this lookup, and the method then
            // returns null.
            AdLifecycleManager.failAdWithMessage(context, ad,
                    e.getMessage());
        }
        return null;
    }
}
