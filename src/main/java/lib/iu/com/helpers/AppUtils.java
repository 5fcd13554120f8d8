package lib.iu.com.helpers;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.storage.ExternalStorageCache;
import lib.iu.com.storage.InternalStorageCache;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared helpers: the IU_DORLAZA preferences, ad file names and caches, the ad-check broadcast to
 * the host, opt-out, bitmaps and the HTTP client that keeps the server's session cookie.
 */
public class AppUtils {

    public static final String PREFS = "IU_DORLAZA";

    // --- Preferences ---

    public static void putBooleanPref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return getBooleanPrefOrDefault(context, key, false);
    }

    public static boolean getBooleanPrefOrDefault(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never written.
     */
    public static String getStringPref(Context context, String key) {
        return getStringPrefOrDefault(context, key, null);
    }

    public static String getStringPrefOrDefault(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getIntPref(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putLongPref(Context context, String key, long value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Base URL of the ad server, from the config's server_url (PREF_SERVER_URL), without a trailing
     * slash.
     */
    public static String getServerUrl(Context context) {
        String url = getStringPrefOrDefault(context, "PREF_SERVER_URL", "");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // --- Text checks ---

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isValidPhoneNumber(String value) {
        return isNotBlank(value) && Patterns.PHONE.matcher(value).matches();
    }

    /**
     * True when the URL gives no file name, so nothing could be cached for it.
     */
    public static boolean isFileNameNull(String url) {
        try {
            return getFileNameFromUrl(url) == null;
        } catch (ConfigException e) {
            return true;
        }
    }

    /**
     * The last path segment of a valid URL, e.g. "banner.png" for "http://host/a/banner.png".
     */
    public static String getFileNameFromUrl(String url) throws ConfigException {
        if (!URLUtil.isValidUrl(url)) {
            throw new ConfigException("Invalid URL " + url);
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        if (isBlank(fileName)) {
            throw new ConfigException("No file name in URL " + url);
        }
        return fileName;
    }

    /**
     * True when the ad's video is a GIF file; an ad without a video is not one.
     */
    public static boolean isGifAd(Ad ad) throws ConfigException {
        if (isBlank(ad.getVideoURL())) {
            return false;
        }
        return getFileNameFromUrl(ad.getVideoURL()).toLowerCase().endsWith(".gif");
    }

    // --- Cache ---

    /**
     * Each ad keeps its files in its own folder under ".iu".
     */
    public static String getAdFolderPath(Ad ad) throws ConfigException {
        if (isBlank(ad.getAdId())) {
            throw new ConfigException("Ad has no id");
        }
        return ".iu/" + ad.getAdId();
    }

    public static BaseStorageCache createStorageCache(Context context, BaseStorageCache.CacheStrategy strategy,
                                                      String folder) throws BaseStorageCache.StorageAvailabilityError, IOException {
        if (strategy == BaseStorageCache.CacheStrategy.EXTERNAL) {
            return new ExternalStorageCache(context, folder);
        }
        return new InternalStorageCache(context, folder);
    }

    public static boolean isWritableDirectory(File directory) {
        return directory.isDirectory() && directory.canWrite();
    }

    // --- Host broadcast ---

    public static void sendAdCheckBroadcast(Context context, IUApp.AdCheckStatus status) {
        sendAdCheckBroadcast(context, status, null, -1L);
    }

    /**
     * Tells the host app about ads with the action IUApp.RESPONSE_ACTION.
     */
    public static void sendAdCheckBroadcast(Context context, IUApp.AdCheckStatus status, String message, long reference) {
        Intent intent = new Intent(IUApp.RESPONSE_ACTION);
        intent.putExtra(IUApp.ADCHECK_STATUS, status);
        intent.putExtra(IUApp.ADCHECK_MESSAGE, message);
        intent.putExtra(IUApp.ADCHECK_REFERENCE, reference);
        context.sendBroadcast(intent);
    }

    // --- Opt-in and opt-out ---

    /**
     * Stores the user's choice, queues the change as an opt-out event for the server and starts or
     * stops the background timers. With skipSync the event is only queued.
     */
    public static void applyOptOut(Context context, boolean optIn, boolean skipSync, String sourceOfRequest) {
        AppStateManager.setOptOutUserStateInt(context, optIn ? 1 : 0);
        AppStateManager.setAlarmResetNeeded(context, true);
        if (skipSync) {
            AppStateManager.setOptOutEventsList(context, sourceOfRequest);
        } else {
            AdMessageHelper.optOut(context, sourceOfRequest);
        }
        if (optIn) {
            AdMessageHelper.setupTimer(context);
        } else {
            AdMessageHelper.stopTimer(context);
        }
    }

    // --- Network ---

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * A client that keeps the server's cookies in the preferences, so the session survives a
     * restart.
     */
    public static OkHttpClient createHttpClient(final Context context) {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        AppStateManager.saveCookiesData(context, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = AppStateManager.getCookiesData(context);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
    }

    /**
     * Calls the ad server at /api/{kind}/{organization}/{device id}, a GET when body is null and
     * else a JSON POST, and returns the reply body. A failed call throws.
     */
    public static String callServer(Context context, String kind, String body) throws IOException {
        String url = getServerUrl(context) + "/api/" + kind + "/" + Uri.encode(getStringPrefOrDefault(context, "PREF_ORGANIZATION", ""))
                + "/" + Uri.encode(AppStateManager.getDeviceId(context));
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        }
        try (Response response = createHttpClient(context).newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body().string();
        }
    }

    // --- Display ---

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The screen size as query parameters for an HTML5 ad page.
     */
    public static String getQuerySuffix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return "?width=" + metrics.widthPixels + "&height=" + metrics.heightPixels;
    }

    public static SpringAnimation createSpringAnimation(View view, DynamicAnimation.ViewProperty property,
                                                        float finalPosition, float stiffness, float dampingRatio) {
        SpringAnimation animation = new SpringAnimation(view, property);
        SpringForce force = new SpringForce(finalPosition);
        force.setStiffness(stiffness);
        force.setDampingRatio(dampingRatio);
        animation.setSpring(force);
        return animation;
    }

    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers the requested size.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
