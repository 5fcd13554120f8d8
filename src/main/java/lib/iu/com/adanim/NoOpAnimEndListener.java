/*
 * Spring end listener that ignores the callback and the controller passed in; the trash-can drop
 * attaches it to the x spring.
 */
package lib.iu.com.adanim;

import androidx.dynamicanimation.animation.DynamicAnimation;

public class NoOpAnimEndListener implements DynamicAnimation.OnAnimationEndListener {
    // No operation
    public NoOpAnimEndListener(DraggableAdController adController) {

    }
    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

    }
}
