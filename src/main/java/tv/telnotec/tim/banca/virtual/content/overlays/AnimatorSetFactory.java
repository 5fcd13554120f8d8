/*
 * Supplies a new, empty AnimatorSet each time it is asked for one.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.animation.AnimatorSet;

public class AnimatorSetFactory {
    public AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
