/*
 * Runs a group of view animations together: start gives each animation the shared start delay,
 * interpolator and proxy listener, then starts that view's animator, and cancel stops them all.
 * The running flag guards both calls against repeats, and the proxy AnimatorListener clears it
 * once every animation has ended.
 */
package app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

import view.TransitionCallbacks;
import view.ViewAnimation;

public final class AnimationSet {
    /**
     * Set after every animation has been started and blocks a second start until cancel or the
     * proxy's final end callback clears it.
     */
    public boolean running;
    public long startDelay;
    public final AnimatorListener animatorListener;
    public final ArrayList animators;
    public Interpolator interpolator;
    public TransitionCallbacks listener;

    public AnimationSet() {
        // -1 means no delay was set; any value of 0 or more, including 0, is passed to each
        // animation.
        this.startDelay = -1L;
        this.animatorListener = new AnimatorListener(this);
        this.animators = new ArrayList();
    }

    public final void start() {
        if (running) {
            return;
        }

        Iterator it = animators.iterator();
        while (it.hasNext()) {
            ViewAnimation anim = (ViewAnimation) it.next();
            if (startDelay >= 0L) {
                anim.setStartDelay(startDelay);
            }
            Interpolator interp = interpolator;
            if (interp != null) {
                // A view that can no longer be fetched yields null and is skipped.
                View v = (View) anim.view.get();
                if (v != null) {
                    v.animate().setInterpolator(interp);
                }
            }
            // The proxy is attached only when a listener exists, so without one no end count is
            // kept and only cancel clears running.
            if (listener != null) {
                anim.setListener(animatorListener);
            }

            View v = (View) anim.view.get();
            if (v != null) {
                v.animate().start();
            }
        }
        running = true;
    }

    public final void cancel() {
        if (!running) {
            return;
        }
        Iterator it = animators.iterator();
        while (it.hasNext()) {
            ViewAnimation anim = (ViewAnimation) it.next();
            anim.cancel();
        }
        running = false;
    }
}
