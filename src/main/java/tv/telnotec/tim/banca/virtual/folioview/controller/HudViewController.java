/*
 * Controls the action bar and system bars over a folio activity, which it holds only through a
 * weak reference, so each method first checks that the activity is still there. initWithFolio sets
 * up the action bar. showHud reveals the bars and starts a 3-second timer whose task calls
 * hideHud, and hideHud hides them and cancels any pending timer. The timer is posted on the
 * activity's content view.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.model.Folio;

public class HudViewController {
    private final WeakReference<Activity> _activity;
    private final SettingsService _settingsService;

    HudViewController(final Activity activity, final SettingsService settingsService) {
        // A null activity is rejected here; the settings service is not checked.
        if (activity == null) { throw new NullPointerException("Expected a non-null activity!"); }
        this._activity = new WeakReference<Activity>(activity);
        this._settingsService = settingsService;
    }

    public void initWithFolio(final Folio folio) {
        final Activity activity = _activity.get();

        if (activity != null) {
            // Android requires window features to be requested before the activity's content is
            // added, so this must run before the content view is set.
            activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);

            final ActionBar actionBar = activity.getActionBar();

            // Home-as-up is enabled for every marketplace but the one compared here.
            if (_settingsService.getMarketplace() != Marketplace.SAMSUNG) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            actionBar.setTitle(folio.getMagazineTitle());
            actionBar.setSubtitle(folio.getFolioNumber());
        }
    }

    private Runnable _hudTimerTask = null;

    public synchronized void startHudTimer() {
        // Cancelling first keeps at most one pending hide task, so each call restarts the 3000 ms
        // countdown instead of queuing a second one.
        stopHudTimer();

        _hudTimerTask = new HudTimerTask(this);

        getContentView().postDelayed(_hudTimerTask, 3000);
    }

    public synchronized void stopHudTimer() {
        if (_hudTimerTask != null) {
            getContentView().removeCallbacks(_hudTimerTask);
            _hudTimerTask = null;
        }
    }

    @SuppressLint("InlinedApi")
    public void hideHud() {
        final Activity activity = _activity.get();

        if (activity != null) {
            // hide action bar
            activity.getActionBar().hide();
        }

        final View contentView = getContentView();

        // A non-null content view means the weak reference still held the activity above, so
        // activity is non-null in the branches below.
        if (contentView != null) {

            // hide status and nav bars
            if (Build.VERSION.SDK_INT >= 19) {
                // KitKat and up, use the immersive mode

                contentView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);

                // FLAG_FULLSCREEN is added to the window only while it has focus; otherwise only
                // the view flags apply.
                if (activity.hasWindowFocus()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

            } else if (Build.VERSION.SDK_INT > 15) {
                // Jelly Bean and up

                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                if (activity.hasWindowFocus()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

            }

            // Hiding cancels any pending timer, whether the timer or a direct call hid the HUD.
            stopHudTimer();
        }
    }

    @SuppressLint("InlinedApi")
    public void showHud() {
        final Activity activity = _activity.get();

        if (activity != null) {
            // show action bar
            activity.getActionBar().show();

            if (Build.VERSION.SDK_INT > 15) {
                // Clearing the window fullscreen flag lets the status bar return; LAYOUT_STABLE
                // and LAYOUT_FULLSCREEN stay set below, so content keeps its layout under the bars
                // as they toggle.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        final View contentView = getContentView();

        if (contentView != null) {

            // show status and navbars
            if (Build.VERSION.SDK_INT >= 19) {

                contentView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

            } else if (Build.VERSION.SDK_INT > 15) {

                contentView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // Each show restarts the countdown, so the HUD hides itself 3 seconds later unless it
            // is stopped or shown again.
            startHudTimer();
        }
    }

    public boolean hudIsVisible() {
        final Activity activity = _activity.get();

        if (activity != null) {
            // Visibility is judged by the action bar alone; once the activity is gone, this
            // reports hidden.
            return activity.getActionBar().isShowing();
        }

        return false;
    }

    private View getContentView() {
        final Activity activity = _activity.get();

        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    /**
     * Static nested class that holds a strong reference to the controller, so the controller stays
     * reachable while the task waits in the view's queue.
     */
    static final class HudTimerTask implements Runnable {
        private final HudViewController _controller;

        HudTimerTask(final HudViewController controller) {
            this._controller = controller;
        }

        @Override
        public void run() {
            _controller.hideHud();
        }
    }
}
