/*
 * Opens URIs in other apps by resolving VIEW intents against the package manager of the current
 * activity. handleUriWithAnalytics records HTTP link clicks and then calls handleUri, which builds
 * the intent and passes it to handleIntent. The public handleIntent fetches the current activity
 * from MainApplication, and the private one checks that some activity resolves before starting it.
 * canHandleUri asks the same resolution question without starting anything. Each of these returns
 * false when no activity is current.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.analytics.UrlDestination;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;

@Singleton
public class ExternalIntentHandler
{
    @Inject TrackerService _trackerService;

    public ExternalIntentHandler()
    {
        // Running injection here gives _trackerService a value even for instances created with
        // new.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    public boolean handleUriWithAnalytics(final Uri uri, final String topicName, final OverlayType overlayType)
    {
        if(UriUtils.isHttpUri(uri))
        {
            // Clicks are recorded only while an activity is current; without one, handleUri fails
            // anyway.
            if(MainApplication.getCurrentActivity() != null)
            {
                _trackerService.trackURLClicks(uri.toString(), UrlDestination.IN_DEVICE_BROWSER, topicName, overlayType);
            }
        }
        else
        {
            // Non-HTTP URIs are still opened below, just not tracked.
            DpsLog.d(DpsLogCategory.ANALYTICS, "Not tracking non-HTTP URI of: %s", uri);
        }

        return handleUri(uri);
    }

    public boolean handleUri(final Uri uri)
    {
        boolean success;
        final String mimeType = UriUtils.getMimeType(uri);

        // Checking for null first avoids calling toLowerCase on a missing type; Locale.ENGLISH
        // keeps the match independent of the device locale.
        if(UriUtils.isFileUri(uri) && mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).contains("html"))
        {
            // Local HTML files are sent explicitly to Chrome first and to the Android Browser next,
            // passing the file's mime type along with the uri.
            final Intent chromeIntent = new Intent(android.content.Intent.ACTION_VIEW);
            chromeIntent.setDataAndType(uri, mimeType);
            chromeIntent.setClassName("com.android.chrome", "com.android.chrome.Main");

            final Intent androidBrowserIntent = new Intent(android.content.Intent.ACTION_VIEW);
            androidBrowserIntent.setDataAndType(uri, mimeType);
            androidBrowserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

            // The browser intent is tried only when no activity resolves for the Chrome one,
            // because || stops at the first true.
            success = handleIntent(chromeIntent) || handleIntent(androidBrowserIntent);
        }
        else
        {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(uri, mimeType);
            success = handleIntent(i);
        }

        if(!success)
        {
            DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", uri);
        }

        return success;
    }

    public boolean canHandleUri(final Uri uri)
    {
        boolean handleable = false;

        if(uri != null)
        {
            final Activity activity = MainApplication.getCurrentActivity();

            if(activity != null)
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> result = activity.getPackageManager().queryIntentActivities(intent, 0);
                // A null or empty resolution list means no installed app can view the URI.
                handleable = result != null && result.isEmpty() == false;
            }
        }

        return handleable;
    }

    public boolean handleIntent(final Intent intent)
    {
        boolean success = false;
        // The current activity serves as the context, so startActivity is called from an activity.
        final Activity context = MainApplication.getCurrentActivity();

        if(context != null)
        {
            success = handleIntent(intent, context);
        }
        else
        {
            DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER, "No context available for the external intent: " +
                     intent.getDataString());
        }

        return success;
    }

    private boolean handleIntent(Intent externalIntent, Context context)
    {
        boolean success = false;

        List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(externalIntent, 0);

        if(result != null && result.isEmpty() == false)
        {
            try
            {
                context.startActivity(externalIntent);
            }
            catch (ActivityNotFoundException e)
            {
                DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER, e);
            }

            // success means an activity resolved; it stays true even when startActivity threw and
            // the error was only logged.
            success = true;
        }
        else
        {
            DpsLog.e(DpsLogCategory.EXTERNAL_INTENT_HANDLER, "No activities available that can perform intent: " +
                     externalIntent.getDataString());
        }

        return success;
    }
}
