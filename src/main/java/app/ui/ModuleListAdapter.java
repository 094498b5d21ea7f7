package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.ModuleActivity;

import app.label.ModuleCell;
import app.ui.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the adapter for the module RecyclerView
 */
public final class ModuleListAdapter extends RecyclerView.Adapter<ModuleViewHolder> {
    /**
     * Static, so the value is shared by every adapter instance. It starts at -1.
     */
    public static int selectedIndex = -1;
    public final ModuleActivity touchListener;
    public final ModuleActivity dragHelper;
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
    public final int getItemCount() {
        // Counts the list passed in. That list is stored by reference, so the caller's changes
        // show here.
        return moduleItems.size();
    }

    @Override
    public final ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.row_module, parent, false));
    }

    /**
     * A row shows its module's text, drags by its handle and deletes by its button; the last
     * module left cannot be deleted.
     */
    @Override
    public final void onBindViewHolder(ModuleViewHolder holder, int position) {
        holder.titleView.setText(((ModuleCell) moduleItems.get(position)).text);
        holder.handleView.setOnTouchListener(new ItemDragListener(this, holder));
        holder.deleteButton.setOnClickListener(new ActionClickListener(this, 12, holder));
        holder.deleteButton.setVisibility(moduleItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
