package app.ui2;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.printerlabel.activities.ModuleActivity;

import itemtouch.ItemMoveCallback;

import l0.z_2;

import view.a0_2;

/**
 * Starts dragging a module row when it is touched.
 */
public final class ItemDragListener implements View.OnTouchListener {
    /** The containing adapter */
    public final ModuleListAdapter adapterHolder;
    /** The view holder */
    public final ModuleViewHolder viewHolder;

    /**
     * Set the fields.
     *
     * @param adapter      the containing adapter
     * @param moduleHolder the view holder
     */
    public ItemDragListener(final ModuleListAdapter adapter,
                            final ModuleViewHolder moduleHolder) {
        this.adapterHolder = adapter;
        this.viewHolder = moduleHolder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag. The method always returns false, so the touch is never
        // consumed.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Trigger the drag event
            z_2 helper = ((ModuleActivity) adapterHolder.touchListener).itemTouchHelper;
            RecyclerView recyclerView = helper.q;
            /*
             * Contruct the swipe and drag flags based on the Layout
             * manager
             */
            int dragFlags;
            int swipeFlags;
            // Grids drag in all four directions with no swipe. Lists drag only vertically and
            // swipe start/end.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            }
            int movement = ItemMoveCallback.makeMovementFlags(dragFlags, swipeFlags);
            /*
             * Resolve the start / end flags for the layout direction of the
             * RecyclerView
             */
            final int layoutDirection = a0_2.d(recyclerView);
            final int flags = movement & 0x303030;
            if (flags != 0) {
                // Example: with layoutDirection 0, bit 0x10 becomes 0x04 and 0x20 becomes 0x08.
                // Otherwise 0x10 becomes 0x08 and 0x20 becomes 0x04, so the two sides swap.
                movement &= ~flags;
                if (layoutDirection == 0) {
                    // Left to right: start / end become left / right
                    movement |= flags >> 2;
                } else {
                    // Right to left: start / end become right / left
                    movement |= (flags >> 1) & ~0x303030;
                    movement |= ((flags >> 1) & 0x303030) >> 2;
                }
            }
            // can drag at all in any direction
            final boolean enabled = (movement & 0xff0000) != 0;
            if (!enabled) {
                Log.e("ItemTouchHelper",
                        "Start drag has been called but dragging is not enabled");
                return false;
            }
            // Rejects a holder whose view does not belong to the helper's RecyclerView.
            if (viewHolder.a.getParent() != helper.q) {
                Log.e("ItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of "
                                + "the RecyclerView which is controlled by this ItemTouchHelper.");
                return false;
            }
            // The old tracker is recycled before a new one is obtained, so only one is held at a
            // time.
            if (helper.s != null) {
                helper.s.recycle();
            }
            helper.s = VelocityTracker.obtain();
            helper.i = 0f;
            helper.h = 0f;
            helper.o(viewHolder, ItemTouchHelper.ACTION_STATE_DRAG);
        }

        return false;

    }
}
