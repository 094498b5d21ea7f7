/*
 * Lets the user reorder the module list by dragging rows vertically, swapping entries in the
 * adapter's moduleItems as a row passes its neighbours. While the dragged row nears the top or
 * bottom edge, the enclosing ScrollView scrolls.
 */
package app.sort;

import android.graphics.Canvas;
import android.widget.ScrollView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ModuleListAdapter;

import java.util.Collections;

/**
 * Drag to sort the module list (by its handle; no swipe). While a row is dragged past the action
 * bar or the button bar, the settings scroll view follows it.
 */
public final class ModuleTouchCallback extends ItemTouchHelper.Callback {
    public final ModuleListAdapter adapter;
    public final ScrollView scrollView;
    public final int actionBarHeight;
    public final int buttonBarHeight;

    public ModuleTouchCallback(ModuleListAdapter adapter, ScrollView scrollView, int actionBarHeight, int buttonBarHeight) {
        this.adapter = adapter;
        this.scrollView = scrollView;
        this.actionBarHeight = actionBarHeight;
        this.buttonBarHeight = buttonBarHeight;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down drags only; the swipe flags are 0, so no swipe starts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag, so a drag has to be started explicitly through the
        // helper's startDrag.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // The list is swapped before notifyItemMoved, so the adapter shows the new order.
        Collections.swap(adapter.moduleItems, from.getAdapterPosition(), to.getAdapterPosition());
        adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Runs on every redraw while the finger is down, so the scroll keeps stepping by one row
        // height. For example, a row whose top is at y 150 under a 168-pixel action bar scrolls up
        // by its own height.
        if (isCurrentlyActive) {
            int[] location = new int[2];
            viewHolder.itemView.getLocationInWindow(location);
            int rowHeight = viewHolder.itemView.getHeight();
            if (location[1] < actionBarHeight) {
                scrollView.smoothScrollBy(0, -rowHeight);
            } else if (location[1] + rowHeight > scrollView.getRootView().getHeight() - buttonBarHeight) {
                scrollView.smoothScrollBy(0, rowHeight);
            }
        }
    }
}
