/*
 * Animator listener whose behaviour depends on kind. Kind 0 resets two fields on an
 * ActionBarOverlayLayout whether the animation ends or is cancelled. Any other kind notifies an
 * AnimationTarget when the animation ends.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.anim.AnimationTarget;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter
{
    public final int kind;
    public final Object target;

    public AnimatorCallbackAdapter(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        switch (kind)
        {
            case 0:
                // Cancel and end apply the same reset, setting w to null and k to false.
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout)target;
                layout.w = null;
                layout.k = false;
                break;
            default:
                super.onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        switch (kind)
        {
            case 0:
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout)target;
                layout.w = null;
                layout.k = false;
                break;
            default:
                // Other kinds treat cancel as the default no-op. On end they call
                // onAnimationFinished and then detach this listener, so a reused animator does not
                // call it again.
                AnimationTarget animationTarget = (AnimationTarget)target;
                animationTarget.onAnimationFinished();
                animator.removeListener(this);
        }
    }
}
