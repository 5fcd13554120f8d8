/*
 * Cross-fades two state views of a multi-state overlay with one AnimatorSet: one view's alpha goes
 * from 0 to 1 and the other's from 1 to 0, both over the same duration. The constructor must
 * inject _animatorSetFactory before it builds the set. start() lifts the overlay's visibility
 * blocker from the incoming view and then runs the set. cancel() and the set's end callback both
 * go through terminate(), under the caller-supplied _synchronizer lock. On normal completion the
 * handler from setAnimationsCompleteHandler gets the incoming view.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class SlideshowAnimator implements Animator.AnimatorListener {
    private final MultiStateOverlayView _msoView;
    private final StateView _fadeInView;
    private final StateView _fadeOutView;
    private final AnimatorSet _animatorSet;
    private final Object _synchronizer;
    /**
     * True only on API level 15; then both views use software layers while animating.
     */
    private final boolean _needsSoftwareRendering;
    /**
     * May stay null; completion then fires no callback.
     */
    private Signal.Handler<StateView> _handler;
    /**
     * Set only by cancel(); once true, terminate() does nothing more, including the end callback
     * it triggers itself.
     */
    private boolean _isCanceled = false;
    /**
     * Set by both the cancel and the completion paths; start() does nothing once it is true.
     */
    private boolean _isTerminated = false;
    @Inject AnimatorSetFactory _animatorSetFactory;
    
    /**
     * Creates a slideshow animator object for mso state transitions. 
     * 
     * @param duration
     *            Animation duration in MS for both views
     */
    public SlideshowAnimator(MultiStateOverlayView msoView, StateView fadeInView, StateView fadeOutView, int duration, 
            SignalFactory signalFactory, Object synchronizer) {
        // Must run before _animatorSetFactory is used below; the field is filled only by this
        // injection and is null until then.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        
        // One view may be null, which gives a set with a single fade; only both null is rejected.
        if (fadeInView == null && fadeOutView == null) {
           throw new InvalidParameterException("Cannot create a crossfade animation without at least one view object.");
        }
    	
    	_msoView = msoView;
    	_fadeInView = fadeInView;
        _fadeOutView = fadeOutView;
        _synchronizer = synchronizer;
        
    	_animatorSet = _animatorSetFactory.createAnimatorSet();
        
        // collect the animators to be played together
        Collection<Animator> ofObjectAnimatorCollection = new ArrayList<Animator>();
        
        // add view A if it exists
        if (fadeInView != null) {
            // create object animator
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(_fadeInView, "alpha", 0.f, 1.f);
            // Both animators get the same duration and play together, so they finish at the same
            // time.
            ofFloat.setDuration(duration);
            
            // add to collection
            ofObjectAnimatorCollection.add(ofFloat);
        }
        
        // add view B if it exists
        if (fadeOutView != null) {

            // create object animator
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(_fadeOutView, "alpha", 1.f , 0.f);
            ofFloat.setDuration(duration);
            
            // add to collection
            ofObjectAnimatorCollection.add(ofFloat);
        } 
    
        // add animator listener
        _animatorSet.addListener(this);
        
        // assign it to animator set
        _animatorSet.playTogether(ofObjectAnimatorCollection);
        
        // software rendering is forced on this OS version during the animation
        _needsSoftwareRendering = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }
    
    public void setAnimationsCompleteHandler(Signal.Handler<StateView> handler) {
    	_handler = handler;
    }
    
    public void start() {
        // A cancel() before start() sets _isTerminated, so the set never starts.
        synchronized (_synchronizer) {
            if (!_isTerminated) {
        	    if (_fadeInView != null) {
        	        if (_needsSoftwareRendering) _fadeInView.setLayerType(View.LAYER_TYPE_SOFTWARE);
        	       // The incoming view starts at alpha 0, so lifting the overlay's blocker here
        	       // does not flash it before the fade.
        	       _fadeInView.getLifecycleDelegate().removeVisibilityBlocker(_msoView); 
        	    }
        	    if (_fadeOutView != null && _needsSoftwareRendering) _fadeOutView.setLayerType(View.LAYER_TYPE_SOFTWARE);
        	    _animatorSet.start();
            }
        }
    }

    public void cancel() {
        terminate(false);
    }
    
    public boolean isCanceled() {
        return _isCanceled;
    }
    
    /**
     * complete is true from onAnimationEnd and false from cancel().
     */
    private void terminate(boolean complete) {
        synchronized (_synchronizer) {
            if (!_isCanceled) {
                _isTerminated = true;
                if (!complete) {
                    // Set before end() is called: end() fires onAnimationEnd on this thread, and
                    // that call re-enters this method (Java locks are re-entrant), sees the flag
                    // and returns.
                    _isCanceled = true;
                    if (_animatorSet.isRunning()) _animatorSet.end();
                    // On the cancel path the views are switched back to hardware layers.
                    if (_fadeInView != null && _needsSoftwareRendering) _fadeInView.setLayerType(View.LAYER_TYPE_HARDWARE);
                    if (_fadeOutView != null && _needsSoftwareRendering) _fadeOutView.setLayerType(View.LAYER_TYPE_HARDWARE);
                }
                // Both paths hand the outgoing view back to the overlay's visibility blocker.
                if (_fadeOutView != null) _fadeOutView.getLifecycleDelegate().addVisibilityBlocker(_msoView);
                // The handler gets _fadeInView, which is null if only a fade-out view was given.
                if (complete && _handler != null) _handler.onDispatch(_fadeInView);
            }
        }
    }

    /**
     * Android follows a cancel with onAnimationEnd, so terminate() still runs through that path.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        terminate(true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
    
}
