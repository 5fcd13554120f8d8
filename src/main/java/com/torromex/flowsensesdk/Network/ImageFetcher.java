package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Images of pushes and in-app messages, fetched from their URL or kept in the app's cache
 * directory, one file an URL. Blocking: callers run it off the main thread.
 */
public class ImageFetcher {
    private static File cacheDir;

    /**
     * Must run before any other call, because cacheFile builds on cacheDir, which is null until
     * then.
     */
    public static void initialize(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "fs_images");
        cacheDir.mkdirs();
    }

    /**
     * Null when the image can't be had: not cached (fromCache), or not fetched or decoded.
     */
    public static Bitmap getBitmap(String url, boolean fromCache) {
        if (fromCache) {
            File file = cacheFile(url);
            // decodeFile gives null for a file that doesn't decode.
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
        byte[] image = download(url);
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static void downloadToCache(String url) {
        byte[] image = download(url);
        if (image == null) {
            return;
        }
        // Overwrites an earlier download of the same URL. A failed download returns above and
        // leaves the cached file as it was.
        try (OutputStream out = new FileOutputStream(cacheFile(url))) {
            out.write(image);
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
        }
    }

    private static File cacheFile(String url) {
        // Name-based UUID of the URL's UTF-8 bytes: the same URL always maps to the same file
        // name, and the URL's characters stay out of the path.
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            // 4 s each to connect and to read, shorter than WebClient's 15 s.
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            connection.setDoInput(true);
            return WebClient.readAll(connection.getInputStream());
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
