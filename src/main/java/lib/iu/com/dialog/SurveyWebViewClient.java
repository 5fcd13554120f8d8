/*
 * WebViewClient for the survey screen that keeps each navigation inside the same WebView and
 * drives the activity's termsProgressBar. The bar is shown when a page starts loading and hidden
 * when it finishes or fails. On a load error the client also marks analytics as ready with an
 * error message and cancels the dialog it was given.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.SurveyActivity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.iu.com.ad.AdAnalyticsHelper;

public class SurveyWebViewClient extends WebViewClient {
    public final SurveyActivity activity;
    public final AlertDialog dialog;

        public SurveyWebViewClient(SurveyActivity activity, AlertDialog dialog) {
                this.activity = activity;
                this.dialog = dialog;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link clicks in this WebView
                // instead of passing them to another app.
                view.loadUrl(url);
                return true;
        }

        public void onPageFinished(WebView view, String url) {
                activity.termsProgressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                activity.termsProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                activity.termsProgressBar.setVisibility(View.GONE);
                // The error is recorded in analytics before the dialog is cancelled, so the
                // failure is noted even as the view goes away.
                AdAnalyticsHelper.markReadyWithError(activity.analytics, "WebView Error while loading");
                this.dialog.cancel();
        }
}
