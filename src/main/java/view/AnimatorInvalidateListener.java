package view;

import android.animation.ValueAnimator;
import android.view.View;

import anim.AnimatorHolder;
import app.dialog.InvalidatingHost;

/**
 * An animator listener that invalidates the parent of the
 * target view of a {@link AnimatorHolder}'s host whenever the
 * {@link ValueAnimator} has a new frame.
 */
public final class AnimatorInvalidateListener implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatorHolder holder;

    /**
     * Only the holder is kept.
     */
    public AnimatorInvalidateListener(AnimatorHolder holder, View host) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The holder's host must be an InvalidatingHost whose target has a parent, else this
        // throws. The parent repaints on every frame.
        InvalidatingHost host = (InvalidatingHost) this.holder.host;
        View target = host.target;
        View parent = ((View) target.getParent());
        parent.invalidate();
    }
}
