/*
 * Passes each pinch-scale step from Android's ScaleGestureDetector to the owning detector's
 * handler, cast to ZoomHandler, as a factor plus a focus point.
 */
package ui.gesture;

import android.view.ScaleGestureDetector;

import zoom.ZoomHandler;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final ScaleTouchDetector owner;

    public ScaleListener(ScaleTouchDetector scaleTouchDetector) {
        this.owner = scaleTouchDetector;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // NaN or infinite factors are dropped and false is returned. The detector then keeps
        // accumulating the span change instead of treating the step as handled.
        if ((!Float.isNaN(scaleFactor)) && (!Float.isInfinite(scaleFactor))) {
            ((ZoomHandler) this.owner.handler).zoom(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            return true;
        }
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets every pinch gesture begin.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
