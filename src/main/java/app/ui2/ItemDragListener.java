package app.ui2;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.printerlabel.activities.ModuleActivity;
import app.ui.ModuleListAdapter;
import app.ui.ModuleViewHolder;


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
            ((ModuleActivity) adapterHolder.touchListener).itemTouchHelper.startDrag(viewHolder);
        }

        return false;

    }
}
