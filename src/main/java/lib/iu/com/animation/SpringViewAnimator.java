package lib.iu.com.animation;

import android.app.Activity;
import android.view.View;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Springs a dragged view back to where it was when this animator was made.
 */
public class SpringViewAnimator {
    public final SpringAnimation xSpring;
    public final SpringAnimation ySpring;

    public SpringViewAnimator(Activity activity, View view) {
        // Each spring's final position is fixed here, so a view that is later laid out elsewhere
        // still springs back to this spot.
        xSpring = new SpringAnimation(view, SpringAnimation.X, view.getX());
        ySpring = new SpringAnimation(view, SpringAnimation.Y, view.getY());
        // Both axes use the same stiffness, so X and Y settle at the same rate.
        xSpring.getSpring().setStiffness(SpringForce.STIFFNESS_MEDIUM);
        ySpring.getSpring().setStiffness(SpringForce.STIFFNESS_MEDIUM);
    }
}
