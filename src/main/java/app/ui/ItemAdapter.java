/*
 * Builds list rows for one of three item kinds, chosen once at construction. getView inflates a
 * row layout when no recycled view is offered and otherwise reuses convertView. The second and
 * third kinds cache their child views in a holder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.epson.printerlabel.R;

import app.label.PrinterInfo;
import app.projects.Project;
import app.projects.Organization;
import app.viewholder.ProjectHolder;
import app.viewholder.SettingHolder;

import java.util.List;

/**
 * Adapter whose row layout and item type are fixed by viewType: 0 shows PrinterInfo models, 1 shows
 * SettingItem rows, and any other value shows Project rows. Every element of the list must
 * match that type, or the casts in getView throw.
 */
public final class ItemAdapter extends ArrayAdapter {

    public final Context context;
    public final int viewType;
    /**
     * Fetched from the system service once in the constructor and reused for every inflated row.
     */
    public final LayoutInflater inflater;

    public ItemAdapter(Context context, List layouts, int type) {
        // Resource id 0 is passed because getView inflates every row itself rather than leaving
        // that to ArrayAdapter.
        super(context, 0, layouts);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewType = type;
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (viewType == 0) {
            // The printer branch keeps no holder, so findViewById runs on every bind, whether or
            // not the row is reused.
            if(convertView == null)
            {
                // Inflating with a null parent means the root layout parameters from the XML are
                // not applied.
                rowView = inflater.inflate(R.layout.row_select_printer, null);
            }else{
                rowView = convertView;
            }
            TextView text_view_printer_model = rowView.findViewById(R.id.text_view_printer_model);
            text_view_printer_model.setText(((PrinterInfo)getItem(position)).model);

        } else if (viewType == 1) {
            SettingHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_view_item, null);
                holder = new SettingHolder();
                LinearLayout settingRelativeLayout = convertView.findViewById(R.id.settingRelativeLayout);
                CheckBox checkBox = convertView.findViewById(R.id.checkBox);
                holder.keyName = convertView.findViewById(R.id.textView_keyName);
                TextView keyValue = convertView.findViewById(R.id.textView_keyValue);
                Switch switch1 = convertView.findViewById(R.id.switch1);
                View divider = convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            } else {
                // The tag set at inflation is the holder, so a row reused in this branch skips the
                // view lookups.
                holder = (SettingHolder) convertView.getTag();
            }

            // Rows in this branch are bound from Organization items, and only keyName is shown.
            final Organization item = (Organization) getItem(position);
            holder.keyName.setText(item.keyName);

            final int setting_item_vertical_height = getContext().getResources().getDimensionPixelSize(R.dimen.setting_item_vertical_height);

            // The minimum height is reapplied on every bind, so a reused row always gets the
            // setting row height.
            convertView.setMinimumHeight(setting_item_vertical_height);
            convertView.setBackgroundResource(R.drawable.list_row_background);

            return convertView;

        } else {

            ProjectHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_fluke_project, null);
                holder = new ProjectHolder();
                convertView.setTag(holder);
                holder.layout = convertView.findViewById(R.id.linearLayout);
                holder.name = convertView.findViewById(R.id.name);
                holder.customer = convertView.findViewById(R.id.customer);
            } else {
                holder = (ProjectHolder) convertView.getTag();
            }

            final Project item = (Project) getItem(position);

            holder.name.setText(item.name);
            holder.customer.setText(item.customer);

            // The horizontal margin dimension becomes the left and right padding of the inner
            // layout, with no vertical padding, and is reset on each bind.
            final int activity_horizontal_margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

            holder.layout.setPadding(activity_horizontal_margin, 0, activity_horizontal_margin, 0);
            convertView.setBackgroundResource(R.drawable.list_row_background);

            return convertView;
        }

        // Reached only from the printer branch, because the other two branches return early.
        return rowView;
    }
}
