package tv.telnotec.tim.banca.virtual.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

@Singleton
public class AssetUtils {
    private Context _context;

    @Inject
    public AssetUtils(Context context) {
        _context = context;
    }

    /**
     * Checks to see if the index.html file exists in the banner directory if it doesn't, then we can assume a banner
     * is not available for the app. Assume otherwise then if the file is there.
     *
     * @return True if banner is available, false otherwise.
     */
    public boolean evaluateBannerAvailability() {
        boolean value = false;

        try {
            // Only the top-level names in the banner folder are checked; nested entries are not
            // searched.
            String[] bannerAssets = _context.getAssets().list("banner");

            for (String asset : bannerAssets) {
                if ("index.html".equals(asset)) {
                    value = true;
                    break;
                }
            }
        } catch (IOException e) {
            // On a read failure the banner is reported as unavailable.
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of EntitlementBanner. No Banner will be shown.");
        }

        return value;
    }

    public boolean isHtmlLibraryAvailable() {
        boolean value = false;

        try {
            // Unlike the banner check, this uses a list lookup, but the result is the same: true
            // only if index.html sits directly in the folder.
            List<String> libraryAssets = Arrays.asList(_context.getAssets().list("library"));

            if (libraryAssets.contains("index.html")) {
                value = true;
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of HTML library.");
        }

        return value;
    }
}
