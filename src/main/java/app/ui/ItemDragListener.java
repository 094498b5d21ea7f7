package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.epson.printerlabel.activities.ModuleActivity;

/**
 * Starts dragging a module row when it is touched.
 */
public final class ItemDragListener implements View.OnTouchListener {
    /** The containing adapter */
    public final ModuleListAdapter adapter;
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
        this.adapter = adapter;
        this.viewHolder = moduleHolder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag. The method always returns false, so the touch is never
        // consumed.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Trigger the drag event
            ((ModuleActivity) adapter.touchListener).itemTouchHelper.startDrag(viewHolder);
        }

        return false;

    }
}
