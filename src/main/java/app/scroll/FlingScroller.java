/*
 * Adds stepping to the base scroller: computeScrollOffset advances the position and returns true
 * while the fling runs.
 */
package app.scroll;

import android.content.Context;

public final class FlingScroller extends FlingScrollerBase {
    public final boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    protected FlingScroller(Context context) {
        super(context);
    }
}
