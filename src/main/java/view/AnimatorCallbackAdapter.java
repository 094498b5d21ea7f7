/*
 * Relays an Animator's start, end and cancel to a TransitionCallbacks object. Only cancel also
 * passes the view given at construction, and repeat notifications are not forwarded.
 */
package view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final TransitionCallbacks callbacks;

    public final View view;

    public AnimatorCallbackAdapter(TransitionCallbacks callbacks, View view) {
        this.callbacks = callbacks;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        callbacks.onStart();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        callbacks.onEnd();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        callbacks.onCancel(view);
    }
}
