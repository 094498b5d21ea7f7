/*
 * Receives animation callbacks in one of two modes chosen by the constructor. In mode 0 it serves
 * an AnimationSet: it forwards only the first start to the set's listener and counts ends, then
 * reports completion and resets itself and the set once every animation has ended. In mode 1 it
 * shows a holder's view at start and, unless the view was touched in the meantime, applies a
 * stored visibility at the end.
 */
package app.animation;

import android.view.View;

import app.ui.ViewHolder;

import support.Preconditions;

import view.TransitionCallbacks;

public final class AnimatorListener extends Preconditions {
    public final int kind;
    public final Object target;
    /**
     * Mode 0: whether onStart was already sent for the current run. Mode 1: set by a touch so the
     * end visibility is skipped.
     */
    public boolean started;
    // kind 0: number of finished animations; kind 1: visibility applied at the end
    public int index;

    // Proxy listener of an AnimationSet
    public AnimatorListener(AnimationSet set) {
        this.kind = 0;
        this.target = set;
        this.started = false;
        this.index = 0;
    }

    // Restores the holder's view visibility when the animation ends
    public AnimatorListener(ViewHolder holder, int visibility) {
        this.kind = 1;
        this.target = holder;
        this.started = false;
        this.index = visibility;
    }

    @Override
    public void onAnimationStart() {
        switch (kind) {
            case 0: {
                AnimationSet set = (AnimationSet) target;
                // Each animation in the set reports its own start, but the set's listener hears
                // only the first one.
                if (!started) {
                    started = true;
                    TransitionCallbacks cb = set.listener;
                    if (cb != null) {
                        cb.onStart();
                    }
                }
                break;
            }
            case 1: {
                ViewHolder holder = (ViewHolder) target;
                // 0 is the visible value.
                holder.view.setVisibility(0);
                break;
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        switch (kind) {
            case 0: {
                AnimationSet set = (AnimationSet) target;
                index++;
                // Example: with three animations, the third end brings index to 3 and fires onEnd;
                // resetting index, started and running lets the set be started again.
                if (index == set.animators.size()) {
                    TransitionCallbacks cb = set.listener;
                    if (cb != null) {
                        cb.onEnd();
                    }
                    index = 0;
                    started = false;
                    set.running = false;
                }
                break;
            }
            case 1: {
                ViewHolder holder = (ViewHolder) target;
                // A touch during the animation leaves the visibility as the touch left it.
                if (!started) {
                    holder.view.setVisibility(index);
                }
                break;
            }
        }
    }

    @Override
    public void onViewTouched(View view) {
        switch (kind) {
            case 1: {
                started = true;
                break;
            }
            default:
                break;
        }
    }
}
