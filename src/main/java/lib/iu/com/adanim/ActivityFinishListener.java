/*
 * Finishes the controller's activity when a spring animation ends, whether it ran out or was
 * canceled, unless the activity is already finishing.
 */
package lib.iu.com.adanim;

import androidx.dynamicanimation.animation.DynamicAnimation;

public class ActivityFinishListener implements DynamicAnimation.OnAnimationEndListener {
    public final DraggableAdController controller;
    public ActivityFinishListener(DraggableAdController controller){
        this.controller = controller;
    }
    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (!controller.activity.isFinishing())
            controller.activity.finish();
    }
}
