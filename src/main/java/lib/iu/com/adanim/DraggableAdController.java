/*
 * Animates an ad container into and out of its activity and lets the user drag it onto a trash-can
 * view to dismiss it. onEnter and onExit choose a named or random view animation and hand its end
 * to AdAnimEndListener or AdDismissAnimListener. initialize must run before any touch is handled,
 * since it creates the return springs and measures the can's center and drop radius. The touch
 * listener built in attachTouchListener shares the offset, down-point and dragging fields with
 * this class: a short touch becomes a click, a drag released far from the can restarts the return
 * springs, and a drop near it shrinks the container into the can and finishes the activity.
 */
package lib.iu.com.adanim;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.dynamicanimation.animation.SpringAnimation;

import lib.iu.com.animation.SpringViewAnimator;
import lib.iu.com.dialog.ActionRunnable;
import lib.iu.com.dialog.VideoTrackRunnable;
import lib.iu.com.empty.Placeholder;
import lib.iu.com.helpers.AppUtils;

public class DraggableAdController {

    public Activity activity;
    public Placeholder trashCanView;
    public View trashCan;
    /**
     * Radius around the trash-can center inside which a release counts as a drop; initialize sets
     * it to twice the can's height.
     */
    public float maxDistance;
    /**
     * Offset from the finger's raw screen position to the container's x and y at ACTION_DOWN, so
     * each move keeps the same point of the container under the finger.
     */
    public float touchOffsetX, touchOffsetY;
    public SpringViewAnimator dismissAnimators;
    /**
     * Touch-down point in the view's own coordinates, used to measure how far the finger has moved
     * since the press.
     */
    public float downX, downY;
    /**
     * Trash-can center computed once in initialize; it is not recomputed if the can moves
     * afterwards.
     */
    public float centerX, centerY;
    public View.OnTouchListener touchListener;
    /**
     * True from ACTION_DOWN until the finger moves more than 10 pixels; while it is true the touch
     * counts as a tap, and once it is cleared the container follows the finger.
     */
    public boolean dragging = false;
    public RelativeLayout adContainer;
    public SpringAnimation springX, springY, scaleXSpring, scaleYSpring;
    /**
     * Must be an AdContainerActivity, because the end listeners and the touch handler cast it to
     * that class.
     */
    public ContainerHost host;

    public enum EnterAnimation {
        ZOOM_IN,
        LEFT_TO_RIGHT,
        BOTTOM_TO_TOP,
        RIGHT_TO_LEFT
    }

    public enum ExitAnimation {
        ZOOM_OUT,
        SLIDE_OUT_RIGHT,
        SLIDE_OUT_LEFT,
        SLIDE_DOWN_EXIT
    }

    /**
     * Marker interface with no methods; it only types the host passed to the constructor.
     */
    public interface ContainerHost {

    }

    /**
     * Only stores references; initialize must run after the trash can is laid out, since it reads
     * the can's position and size, and before any touch arrives.
     */
    public DraggableAdController(Activity activity, RelativeLayout adContainer, ContainerHost host, View trashCan) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.trashCan = trashCan;
        this.host = host;
    }

    /**
     * Runs the ad's entry animation; the video starts when it ends.
     */
    public void onEnter(String name) {
        Animation animation;
        switch (pick(EnterAnimation.values(), name)) {
            case ZOOM_IN:
                // Grows from nothing to full size around the container's center, with the pivot at
                // half its own width and height.
                animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case LEFT_TO_RIGHT:
                animation = slide(-1f, 0f, 0f, 0f);
                break;
            case RIGHT_TO_LEFT:
                animation = slide(1f, 0f, 0f, 0f);
                break;
            // Covers BOTTOM_TO_TOP, which starts one parent height below and slides up into place.
            default:
                animation = slide(0f, 0f, 1f, 0f);
                break;
        }
        animation.setDuration(400);
        animation.setAnimationListener(new AdAnimEndListener(this));
        adContainer.startAnimation(animation);
    }

    /**
     * Runs the ad's exit animation; the dismissal is recorded and the activity finishes when it
     * ends.
     */
    public void onExit(String name) {
        Animation animation;
        switch (pick(ExitAnimation.values(), name)) {
            case ZOOM_OUT:
                animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case SLIDE_OUT_RIGHT:
                animation = slide(0f, 1f, 0f, 0f);
                break;
            case SLIDE_OUT_LEFT:
                animation = slide(0f, -1f, 0f, 0f);
                break;
            // Covers SLIDE_DOWN_EXIT, which slides the container down by one parent height.
            default:
                animation = slide(0f, 0f, 0f, 1f);
                break;
        }
        animation.setDuration(400);
        // Keeps the container at its end state, off-screen or scaled to zero, so it does not jump
        // back into view while the dismiss listener runs.
        animation.setFillAfter(true);
        animation.setAnimationListener(new AdDismissAnimListener(this));
        adContainer.startAnimation(animation);
    }

    /**
     * The animation with the given name; "RANDOM", a missing or an unknown name picks one at
     * random.
     */
    public static <T extends Enum<T>> T pick(T[] animations, String name) {
        // Matching ignores case, so "zoom_in" returns ZOOM_IN; equalsIgnoreCase is false for a
        // null name, which therefore falls through to the random pick.
        for (T animation : animations) {
            if (animation.name().equalsIgnoreCase(name)) {
                return animation;
            }
        }
        // Math.random() stays below 1, so with four constants the index is always 0 to 3.
        return animations[(int) (Math.random() * animations.length)];
    }

    /**
     * Offsets are fractions of the parent's size: fromX -1 starts one parent width to the left,
     * and 0 is the view's laid-out position.
     */
    public static Animation slide(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
    }

    public void initialize() {
        this.dismissAnimators = new SpringViewAnimator(activity, adContainer);
        this.trashCanView = new Placeholder();
        // Center of the can in its parent's coordinates; getWidth()/2 is integer division, so a
        // can at x 100 that is 51 px wide gives centerX 125.
        this.centerX = trashCan.getX() + trashCan.getWidth() / 2;
        this.centerY = trashCan.getY() + trashCan.getHeight() / 2;
        // For a can 100 px tall the drop radius is 200 px.
        this.maxDistance = trashCan.getHeight() * 2.0f;
    }

    public void attachTouchListener() {
        adContainer.setOnTouchListener(touchListener);
        // State for one gesture lives partly in this listener and partly in the controller's
        // fields, carried from ACTION_DOWN through the moves to ACTION_UP.
        touchListener = new View.OnTouchListener() {
            // Last finger-to-can distance; it starts at the screen height, so a release before any
            // drag move lies outside the drop radius whenever that radius is below the screen
            // height, and ACTION_DOWN does not reset it.
            public double distance = AppUtils.getScreenHeight(activity);

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Example: container x 200 and finger raw x 250 give offset -50; moving
                        // the finger to 300 puts the container at x 250.
                        touchOffsetX = view.getX() - event.getRawX();
                        touchOffsetY = view.getY() - event.getRawY();
                        downX = event.getX();
                        downY = event.getY();
                        // Stops any running return spring so it does not pull the container away
                        // while the finger holds it.
                        dismissAnimators.xSpring.cancel();
                        dismissAnimators.ySpring.cancel();
                        dragging = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float currentY = event.getY();

                        // Straight-line distance from the down point: 6 px across and 8 px down
                        // gives exactly 10, which is not past the threshold, so the touch still
                        // counts as a tap.
                        double movementDistance = Math.sqrt(Math.pow(currentX - downX, 2) + Math.pow(currentY - downY, 2));
                        final float MOVEMENT_THRESHOLD = 10.0f;

                        if (movementDistance > MOVEMENT_THRESHOLD) {
                            // Once cleared, dragging stays false for the rest of the gesture,
                            // since only ACTION_DOWN sets it again.
                            dragging = false; // Lets drag the ad container
                        }

                        if (!dragging)
                        {
                            distance = Math.sqrt(Math.pow((centerX - event.getRawX()), 2) + Math.pow((centerY - event.getRawY()), 2));
                            adContainer.setX(event.getRawX() + touchOffsetX);
                            adContainer.setY(event.getRawY() + touchOffsetY);

                            // Inside the radius the can shows its active image at full opacity.
                            if (distance < maxDistance)
                            {
                                ((ImageView) trashCan).setImageResource(R.drawable.trashcan_active);
                                trashCan.setAlpha(1.0f);
                                trashCan.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                ((ImageView) trashCan).setImageResource(R.drawable.trashcan_inactive);
                                // Outside the radius the can fades with distance: 600 px away on a
                                // 2000 px tall screen gives alpha 0.7.
                                trashCan.setAlpha(1.0f - (float) distance / AppUtils.getScreenHeight(activity));
                                trashCan.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch that never moved past the threshold is a click: it posts
                        // ActionRunnable to the host's UI thread and skips the drop logic.
                        if (dragging)
                        {
                            // We will do action click on click - for dragging just dragged ended action click shall not be performed
                            Log.i("TCAnim", "Clicked on the Ad Container");
                            if (host != null) {
                                ((AdContainerActivity)host).runOnUiThread(new ActionRunnable((AdContainerActivity)host));
                            }

                            // Returning false reports the release as not consumed by this
                            // listener.
                            return false;
                        }

                        // Uses the distance from the last move; a drag released within the radius
                        // is dropped into the can.
                        if (distance < maxDistance)
                        {
                            dismissAnimators.xSpring.cancel();
                            dismissAnimators.ySpring.cancel();

                            AppUtils.getScreenHeight(activity);

                            float width = adContainer.getWidth() * 1;
                            float height = adContainer.getHeight() * 1;

                            // Top-left position that centers the container on the can: a 100x100
                            // can at (500, 1800) and a 400x300 container give (350, 1700).
                            float[] centroidFinal = new float[] {trashCan.getX() + (trashCan.getWidth() / 2) - (width / 2),
                                    trashCan.getY() + (trashCan.getHeight() / 2) - (height / 2)
                            };

                            springY = AppUtils.createSpringAnimation(adContainer, SpringAnimation.Y, centroidFinal[1], 200.0f, 1.0f);
                            springX = AppUtils.createSpringAnimation(adContainer, SpringAnimation.X, centroidFinal[0], 200.0f, 1.0f);

                            // Both scales shrink to 0.01 rather than 0 while the position springs
                            // carry the container into the can.
                            scaleXSpring = AppUtils.createSpringAnimation(adContainer, SpringAnimation.SCALE_X, 0.01f, 200.0f, 1.0f);
                            scaleYSpring = AppUtils.createSpringAnimation(adContainer, SpringAnimation.SCALE_Y, 0.01f, 200.0f, 1.0f);

                            springX.start();
                            springY.start();
                            scaleXSpring.start();
                            scaleYSpring.start();

                            //end the activity
                            scaleXSpring.addEndListener(new ActivityFinishListener(DraggableAdController.this));
                            springX.addEndListener(new NoOpAnimEndListener(DraggableAdController.this));

                            ((AdContainerActivity)host).hideVideoIfNeeded();

                            ((AdContainerActivity)host).runOnUiThread(new VideoTrackRunnable((AdContainerActivity)host));
                        }
                        else {
                            // A drag released outside the radius restarts the dismissAnimators
                            // springs and hides the can.
                            dismissAnimators.xSpring.start();
                            dismissAnimators.ySpring.start();
                            trashCan.setVisibility(View.INVISIBLE);
                        }

                        break;
                }
                // Returning true for down and move keeps the later events of the gesture coming to
                // this listener.
                return true;
            }
        };
    }
}
