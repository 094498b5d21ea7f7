/*
 * Scrolls a ListView automatically while a touch stays near its edges. handleTouch turns the touch
 * position into a signed scroll amount for each axis and stores them in scrollState, with index 0
 * of each per-axis array for horizontal and index 1 for vertical. It then starts scrollRunnable,
 * after a tap-timeout delay for the first start in a gesture, if canScrollInDirection finds the
 * list can still move vertically. Up or cancel calls advanceAnimation. onTouch always returns
 * false, so touches still reach the list. handleTouch does nothing until enabled is set true.
 */
package app.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

import view.StyleableViewBinder;
import view.ViewStateHelper;

public final class ListViewAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public androidx.activity.e_2 scrollRunnable;
    /**
     * Cleared on each down event and set after the first start, so later starts in the same
     * gesture run at once instead of waiting for the delay.
     */
    public boolean triggered;
    public boolean animating;
    public boolean pressed;
    /**
     * Set when scrolling starts; while it is true handleTouch only refreshes the deltas.
     * advanceAnimation clears it when animating is set.
     */
    public boolean scrolling;
    public boolean enabled;
    public final ScrollState scrollState = new ScrollState();
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Size of the active edge zone as a fraction of the view size, per axis.
     */
    public final float[] edgeFractions = {0.0F, 0.0F};
    public final float[] maxScrolls = {Float.MAX_VALUE, Float.MAX_VALUE};
    public final float[] accelerations = {0.0F, 0.0F};
    public final float[] minSpeeds = {0.0F, 0.0F};
    public final float[] maxSpeeds = {Float.MAX_VALUE, Float.MAX_VALUE};
    public final View target;
    public int edgeMode;
    public int delay;
    public final ListView listView;

    public ListViewAutoScroller(ListView listView) {
        this.target = listView;

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final float density = metrics.density;
        // 1575 * density rounded to the nearest int, then divided by 1000: density 2 gives 3150 /
        // 1000 = 3.15.
        final float maxSpeed = (float) ((int) (1575.0f * density + 0.5f)) / 1000.0f;
        this.maxSpeeds[0] = maxSpeed;
        this.maxSpeeds[1] = maxSpeed;
        // Density 2 gives 630 / 1000 = 0.63.
        final float minSpeed = (float) ((int) (density * 315.0f + 0.5f)) / 1000.0f;
        this.minSpeeds[0] = minSpeed;
        this.minSpeeds[1] = minSpeed;

        // In mode 1, a pointer past the leading edge still counts as fully inside the zone while
        // scrolling.
        this.edgeMode = 1;
        this.maxScrolls[0] = Float.MAX_VALUE;
        this.maxScrolls[1] = Float.MAX_VALUE;
        this.edgeFractions[0] = 0.2f;
        this.edgeFractions[1] = 0.2f;
        // Multiplied by the target's size in computeScrollAmount, so larger targets scroll faster
        // before the speed is clamped.
        this.accelerations[0] = 0.001f;
        this.accelerations[1] = 0.001f;

        this.delay = TAP_TIMEOUT;
        this.scrollState.rampUpDuration = 500;
        this.scrollState.rampDownDuration = 500;
        this.listView = listView;
    }

    /**
     * Bounds f to [f2, f3]; the upper bound is checked first.
     */
    public static float clamp(float f, float f2, float f3) {
        if (f > f3)
            return f3;
        if (f < f2)
            return f2;
        return f;
    }

    /**
     * start is the touched view's size on this axis and end the target's size. Example: height
     * 1000 and y 950 give a zone of 200, ratios 0 (leading) and 0.75 (trailing), and diff 0.75,
     * which the interpolator squares to 0.5625. With a target of 1000, 0.5625 * 1 is raised to the
     * minimum speed of 0.63.
     */
    public final float computeScrollAmount(int listIndex, float touchPos, float start, float end) {
        float edgeFraction = this.edgeFractions[listIndex];
        float maxScroll = this.maxScrolls[listIndex];
        float size = clamp(edgeFraction * start, 0.0f, maxScroll);
        float ratioStart = computeEdgeRatio(touchPos, size);
        float ratioEnd = computeEdgeRatio(start - touchPos, size);
        // Positive when the touch is nearer the trailing (bottom or right) edge, which scrolls
        // forward; negative scrolls back.
        float diff = ratioEnd - ratioStart;

        float sign;
        if (diff < 0.0f) {
            sign = clamp(-this.interpolator.getInterpolation(-diff), -1.0f, 1.0f);
        } else {
            sign = diff > 0.0f ? 1.0f : 0.0f;
            if (sign == 0.0f) {
                return 0.0f;
            }
            sign = clamp(this.interpolator.getInterpolation(diff), -1.0f, 1.0f);
        }

        if (sign == 0.0f) {
            return 0.0f;
        } else {
            float accel = this.accelerations[listIndex];
            float minSpeed = this.minSpeeds[listIndex];
            float maxSpeed = this.maxSpeeds[listIndex];
            // The acceleration scaled by the target size; the final speed keeps the sign and is
            // clamped by magnitude to [minSpeed, maxSpeed].
            float scaledAccel = accel * end;

            if (sign > 0.0f) {
                return clamp(sign * scaledAccel, minSpeed, maxSpeed);
            } else {
                return -clamp(-sign * scaledAccel, minSpeed, maxSpeed);
            }
        }
    }

    /**
     * pos is the distance from one edge and edge the zone size. In modes 0 and 1 the ratio falls
     * linearly from 1 at the edge to 0 at the zone's end, so pos 50 and edge 200 give 0.75. Mode 2
     * counts only positions outside the view and grows as the pointer moves further out, and any
     * other mode gives 0.
     */
    public final float computeEdgeRatio(float pos, float edge) {
        if (edge == 0.0f) {
            return 0.0f;
        }
        int mode = this.edgeMode;
        if (mode != 0 && mode != 1) {
            if (mode != 2) {
                return 0.0f;
            }
            if (pos < 0.0f) {
                return pos / (-edge);
            }
            return 0.0f;
        }
        if (pos < edge) {
            if (pos >= 0.0f) {
                return 1.0f - (pos / edge);
            }
            if (this.scrolling && mode == 1) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    public final boolean handleTouch(View view, MotionEvent event) {
        if (!this.enabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            // Masked actions: 0 is down, 1 up, 3 cancel and 2 move; any other action is ignored.
            case 0:
                this.pressed = true;
                this.triggered = false;
                break;
            case 1:
            case 3:
                advanceAnimation();
                return false;
            case 2:
                break;
            default:
                return false;
        }

        float x = event.getX();
        float viewWidth = view.getWidth();
        View targetView = this.target;
        // The horizontal amount uses x with the widths, and the vertical amount uses y with the
        // heights.
        float horizontalDelta = computeScrollAmount(0, x, viewWidth, targetView.getWidth());
        float verticalDelta = computeScrollAmount(1, event.getY(), view.getHeight(), targetView.getHeight());

        ScrollState scrollState = this.scrollState;
        scrollState.deltaX = horizontalDelta;
        scrollState.deltaY = verticalDelta;

        if (!this.scrolling) {
            if (this.canScrollInDirection()) {
                if (this.scrollRunnable == null) {
                    this.scrollRunnable = new androidx.activity.e_2(4, this);
                }

                this.scrolling = true;
                this.animating = true;

                // The first start in a gesture is posted on the target after the delay; later
                // starts run the runnable at once.
                if (!this.triggered && this.delay > 0) {
                    androidx.activity.e_2 runnable = scrollRunnable;
                    WeakHashMap map = StyleableViewBinder.tagMap;
                    ViewStateHelper.postDelayed(targetView, runnable, delay);
                } else {
                    this.scrollRunnable.run();
                }

                this.triggered = true;
            }
        }

        // The event is never consumed, so the list still handles it.
        return false;
    }

    /**
     * If animating is set, this only clears scrolling. Otherwise it records the ramp-down: with a
     * start time of 1000, a current time of 1700 and a ramp of 500, elapsed is clamped to 500
     * before the value is computed.
     */
    public final void advanceAnimation() {
        if (animating) {
            scrolling = false;
        } else {
            ScrollState scrollState = this.scrollState;
            long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            int i = (int) (currentTimeMillis - scrollState.startTime);

            int maxDuration = scrollState.rampDownDuration;
            if (i > maxDuration) {
                i = maxDuration;
            } else if (i < 0) {
                i = 0;
            }

            scrollState.elapsed = i;
            scrollState.value = scrollState.computeValue(currentTimeMillis);
            scrollState.lastTime = currentTimeMillis;
        }
    }

    public final boolean canScrollInDirection() {
        ScrollState scrollState = this.scrollState;
        float deltaY = scrollState.deltaY;
        // Only the vertical direction is checked. A deltaY of 0 gives 0 / 0 = NaN, which casts to
        // 0 and makes the result false.
        int setMode = (int) (deltaY / Math.abs(deltaY));

        Math.abs(scrollState.deltaX);

        boolean result = false;
        if (setMode != 0) {
            ListView listView = this.listView;
            int listViewCount = listView.getCount();
            // An empty list cannot scroll.
            if (listViewCount == 0) {
                setMode = 0;
            } else {
                int childCount = listView.getChildCount();
                int childFirst = listView.getFirstVisiblePosition();

                if (setMode > 0) {
                    int lastVis = childFirst + childCount;
                    // When the last item is already on screen, downward scrolling is allowed only
                    // if its bottom edge is still below the list's height.
                    if (lastVis >= listViewCount) {
                        lastVis = listView.getChildAt(childCount - 1).getBottom();
                        setMode = lastVis > listView.getHeight() ? 1 : 0;
                    } else {
                        setMode = 1;
                    }
                } else if (setMode < 0 && (childFirst <= 0 && listView.getChildAt(0).getTop() >= 0)) {
                    setMode = 0;
                } else {
                    setMode = 1;
                }

                if (setMode != 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.handleTouch(v, event);
        return false;
    }
}
