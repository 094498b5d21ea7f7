/*
 * Expands or collapses the rows of one module when its header is tapped, and swaps the arrow icon
 * to match. index counts modules from 1, and activity.moduleViews holds four views per module,
 * starting with the header.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.ModuleActivity;

import app.printer.settings.ToggleDisplayItem;

import java.util.ArrayList;

public final class ModuleToggleClickListener implements View.OnClickListener {
    
    public final ModuleActivity activity;
    public final ToggleDisplayItem moduleItem;
    public final int index;
    public final ImageView arrowImage;


    public ModuleToggleClickListener(ModuleActivity activity, ToggleDisplayItem moduleItem, int index, ImageView arrowImage) {
        this.activity = activity;
        this.moduleItem = moduleItem;
        this.index = index;
        this.arrowImage = arrowImage;
    }

    @Override
    public final void onClick(View view) {
        // each module occupies four views: header, text, size and pitch
        View moduleText = (View) activity.moduleViews.get(4*(index-1)+1);
        View moduleSize = (View) activity.moduleViews.get(4*(index-1)+2);
        View modulePitch = (View) activity.moduleViews.get(4*(index-1)+3);
        // The visibility of the text row decides the direction, and all three rows are set
        // together, so they stay in the same state.
        if (moduleText.getVisibility() == View.VISIBLE) {
            moduleText.setVisibility(View.GONE);
            moduleSize.setVisibility(View.GONE);
            modulePitch.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.open_list);
        }
        else {
            moduleText.setVisibility(View.VISIBLE);
            moduleSize.setVisibility(View.VISIBLE);
            modulePitch.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.close_list);
        }
        activity.moduleListLayout.invalidate();
    }
}
