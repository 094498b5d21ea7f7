package app.ui2;

import android.content.Context;

import com.epson.printerlabel.activities.ModuleActivity;

import itemtouch.DragStartListener;
import itemtouch.DraggableAdapter;
import itemtouch.ModuleListListener;

import java.util.ArrayList;
import java.util.List;

import l0.j0_2;

/**
 * This class defines the adapter for the module RecyclerView
 */
public final class ModuleListAdapter extends j0_2
        implements DraggableAdapter {
    /**
     * Static, so the value is shared by every adapter instance. It starts at -1.
     */
    public static int selectedIndex = -1;
    public final DragStartListener touchListener;
    public final ModuleListListener dragHelper;
    /** The view holders for this adapter */
    public final ModuleViewHolder[] viewHolders = new ModuleViewHolder[40];
    /** The items backing the list */
    public List moduleItems = new ArrayList<>();
    /** The context for this adapter */
    public final Context context;

    /**
     * Default constructor to set the class dependencies.
     *
     * @param context      the context for this adapter
     * @param items        the items backing the list
     * @param touchHelper  the drag start listener
     * @param swipeHandler the module list listener
     */
    public ModuleListAdapter(final ModuleActivity context,
                             final List items, final ModuleActivity touchHelper,
                             final ModuleActivity swipeHandler) {
        // ItemDragListener casts the touch listener back to ModuleActivity, so it must stay one.
        this.touchListener = touchHelper;
        this.dragHelper = swipeHandler;
        this.moduleItems = items;
        this.context = context;
    }

    @Override
    public final int a() {
        // Counts the list passed in. That list is stored by reference, so the caller's changes
        // show here.
        return moduleItems.size();
    }

}
