package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.service.BaseIntentService;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the queued ad assets that the current network may carry into the ad's cache folder.
 * Each download that ends is reported to AdFetchService; a failed one is tried three times.
 */
public class DownloadService extends BaseIntentService {

    public enum Action {
        CHECK_DOWNLOAD
    }

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void processIntent(Intent intent) {
        if (!Action.CHECK_DOWNLOAD.toString().equals(intent.getAction()) || !AppUtils.isOnline(context)) {
            return;
        }
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        for (DownloadInfo info : db.downloadInfoDao().getPendingOrPartialForNetwork(currentNetwork(context).toString())) {
            String errorMessage = null;
            try {
                Ad ad = db.adDao().getById(info.getAdId());
                if (ad == null) {
                    throw new IOException("Ad " + info.getAdId() + " no longer exists");
                }
                download(context, info, AppUtils.createStorageCache(context, info.getCacheStrategy(), AppUtils.getAdFolderPath(ad)));
                info.setStatus(DownloadInfo.STATUS_DOWNLOADED);
            } catch (IOException | ConfigException | BaseStorageCache.StorageAvailabilityError e) {
                errorMessage = e.getMessage();
                info.setAttempts(info.getAttempts() + 1);
                info.setStatus(info.getAttempts() >= 3 ? DownloadInfo.STATUS_ERROR : DownloadInfo.STATUS_PARTIAL);
            }
            info.setReferenceId(info.getDownloadId());
            db.downloadInfoDao().update(info);
            AdMessageHelper.reportDownloadEvent(context, info.getDownloadId(), errorMessage, info.getFileType());
        }
    }

    public static void download(Context context, DownloadInfo info, BaseStorageCache cache) throws IOException {
        Request request = new Request.Builder().url(info.getDownloadUrl()).build();
        try (Response response = AppUtils.createHttpClient(context).newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + info.getDownloadUrl());
            }
            info.setLengthOfFile(response.body().contentLength());
            File target = new File(cache.cacheDirectory, info.getFilename());
            long bytesRead = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; bytesRead += n) {
                    out.write(buffer, 0, n);
                }
            }
            info.setBytesRead(bytesRead);
        }
    }

    /**
     * WIFI on a wifi connection, CELLULAR otherwise; downloads marked BOTH go on either.
     */
    public static Ad.DistributionNetwork currentNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                ? Ad.DistributionNetwork.WIFI : Ad.DistributionNetwork.CELLULAR;
    }
}
