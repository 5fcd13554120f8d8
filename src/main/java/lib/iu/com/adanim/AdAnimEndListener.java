/*
 * Starts the ad video once the container's entry animation ends: onEnter attaches this listener,
 * and its end callback casts the controller's host to AdContainerActivity and posts a
 * VideoPlayRunnable to that activity's UI thread. Start and repeat callbacks do nothing.
 */
package lib.iu.com.adanim;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.view.animation.Animation;

import lib.iu.com.dialog.VideoPlayRunnable;

public class AdAnimEndListener implements Animation.AnimationListener {

    public final DraggableAdController container;
    public AdAnimEndListener(DraggableAdController container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AdContainerActivity activity = (AdContainerActivity) container.host;
        activity.runOnUiThread(new VideoPlayRunnable(activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
