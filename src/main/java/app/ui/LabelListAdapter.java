/*
 * Adapts a list for a ListView in one of two fixed modes chosen by the constructor. Mode 0 shows
 * Category rows with an image, a translated title and an optional subtitle, all resolved through a
 * ResourceTranslator, and reports disabled categories as unselectable. Mode 1 shows saved labels
 * stored as HashMaps, with update date, category, label text and a checkbox whose visibility
 * follows the owning activity's edit mode. The mode field and the type of owner must agree,
 * because getView, isEnabled and areAllItemsEnabled branch on mode and cast owner and items to
 * match it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.SavedLabelsActivity;
import util.AppHelper;

import app.label.Category;
import app.printer.ResourceTranslator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class LabelListAdapter extends ArrayAdapter {

    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Holds a ResourceTranslator in mode 0 and the given Activity in mode 1; getView casts it
     * according to mode.
     */
    public final Object owner;

    /**
     * Set to 0 by the Category-list constructor and to 1 by the saved-label constructor.
     */
    public final int mode;

    public LabelListAdapter(Context context, List list) {
        super(context, 0, list);
        mode = 0;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
        // Builds the translator that mode 0 uses for drawable lookup and for title text.
        owner = new ResourceTranslator(context, 0);
    }

    /**
     * Expects every element to be a HashMap or null; any other element makes the cast below throw
     * ClassCastException.
     */
    public LabelListAdapter(Context context, ArrayList list, Activity owner) {
        super(context, 0, list);
        mode = 1;
        this.context = context;
        this.owner = owner;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Every row starts unchecked
        HashMap map;
        // Seeding the flag here is what lets getView unbox IsItemChecked later; null entries are
        // skipped and stay in the list.
        for (Object obj : list) {
            map = (HashMap) obj;
            if (map != null) {
                map.put("IsItemChecked", Boolean.FALSE);
            }
        }
    }

    /**
     * Get a View that displays the label list content at the specified position
     * in the data set.
     *
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param convertView
     *            The old View to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    final public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView txtCategory;
        TextView txtLabel;
        CheckBox chkBox;
        switch (mode) {
            case 0:
                RowViewHolder holder;
                // Inflates the row and caches its three views in a RowViewHolder on first use;
                // recycled rows reuse the cached references instead of searching again.
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.row_category, null);
                    holder = new RowViewHolder();
                    convertView.setTag(holder);
                    holder.imageView = convertView.findViewById(R.id.image);
                    holder.nameView = convertView.findViewById(R.id.name);
                    holder.subtitleView = convertView.findViewById(R.id.subtitle);
                } else {
                    holder = (RowViewHolder)convertView.getTag();
                }
                View divider = convertView.findViewById(R.id.divider);
                // Reset to visible because a recycled view may have been the last row, where the
                // divider was hidden.
                divider.setVisibility(View.VISIBLE);

                Category item = (Category)this.getItem(position);

                Resources resources = this.context.getResources();

                // The reused row's previous bitmap is recycled before a new one is decoded; the
                // cast expects a BitmapDrawable, which is what setImageBitmap below installs.
                Drawable drawable = holder.imageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

                ResourceTranslator translator = (ResourceTranslator) owner;
                String key = item.imageKey;
                // The Category's imageKey is looked up as a drawable name in the translator's
                // package, then decoded anew on every bind.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        resources,
                        translator.resources.getIdentifier(
                                key,
                                "drawable",
                                translator.packageName
                        )
                );
                holder.imageView.setImageBitmap(bitmap);

                String title = translator.translate(item.identifier);
                holder.nameView.setText(title);

                key = item.subTitle;
                // An empty subtitle key skips translation; an empty key or translation hides the
                // subtitle with GONE, so the row shrinks to the title.
                String subtitle = (!TextUtils.isEmpty(key) ? translator.translate(key) : "");
                if (TextUtils.isEmpty(subtitle)) {
                    holder.subtitleView.setVisibility(View.GONE);
                } else {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(subtitle);
                }

                boolean enabled = item.enabled;
                holder.nameView.setEnabled(enabled);
                // Disabled categories are dimmed to half opacity as well as disabled, matching
                // isEnabled, which blocks their selection.
                holder.imageView.setAlpha(enabled ? 1.0f : 0.5f);
                holder.imageView.setEnabled(enabled);
                holder.subtitleView.setEnabled(enabled);

                // With 5 items, only position 4 hides its divider; INVISIBLE keeps the row height
                // unchanged.
                if (position == this.getCount() - 1) {
                    divider.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                HashMap mapDisplayCategories =
                        (HashMap)this.getItem(position);
                v = convertView;
                if (v == null) {
                    LayoutInflater vi = this.inflater;
                    v = vi.inflate(R.layout.row_saved_labels, null);
                }

                CheckBox chkBoxDisplay = v.findViewById(R.id.checkBox);
                // INVISIBLE rather than GONE keeps the checkbox's space in the row whether or not
                // edit mode is on.
                if (this.owner instanceof SavedLabelsActivity && ((SavedLabelsActivity) this.owner).isEditMode) {
                    chkBoxDisplay.setVisibility(View.VISIBLE);
                } else {
                    chkBoxDisplay.setVisibility(View.INVISIBLE);
                }

                v.setBackgroundResource(R.drawable.list_row_background);
                TextView txtUpdatedDate =
                        v.findViewById(R.id.textView_updated);
                // Each field is written only when its key holds a String; otherwise its TextView
                // is left untouched.
                Object tmpDate = (mapDisplayCategories.containsKey("updated") ? mapDisplayCategories.get("updated") : null);
                if (tmpDate instanceof String) {
                    String strDate = (String) tmpDate;
                    // The stored date is a 14-digit string read as year, month, day, hour, minute
                    // and second, then shown in the device's medium date style without the time.
                    SimpleDateFormat strTime = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date dateUpdated = strTime.parse(strDate, new ParsePosition(0));

                    java.text.DateFormat dfUpdated =
                            DateFormat.getMediumDateFormat(this.getContext());
                    txtUpdatedDate.setText(dfUpdated.format(dateUpdated));
                }

                txtCategory = v.findViewById(R.id.textView_category);
                Object tmpCategory = (mapDisplayCategories.containsKey("category") ? mapDisplayCategories.get("category") : null);
                if (tmpCategory instanceof String) {
                    txtCategory.setText(AppHelper.translate(this.context, (String)tmpCategory));
                }

                txtLabel = v.findViewById(R.id.textView_label);
                Object tmp = (mapDisplayCategories.containsKey("labelString") ? mapDisplayCategories.get("labelString") : null);
                if (tmp instanceof String) {
                    String strTmp = (String) tmp;
                    // Newlines become spaces so a multi-line label shows on a single line.
                    strTmp = strTmp.replaceAll("\n", " ");
                    txtLabel.setText(strTmp);
                }

                chkBox = v.findViewById(R.id.checkBox);
                // Unboxes the flag seeded in the constructor; it is set on every bind so a
                // recycled row never keeps another label's check state.
                chkBox.setChecked((Boolean) mapDisplayCategories.get("IsItemChecked"));
                return v;
        }

        // Mode 0 breaks out of the switch to here and returns the bound convertView; mode 1 has
        // already returned.
        return convertView;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Mode 0 reports false so the ListView asks isEnabled for each position instead of
        // treating all rows as enabled.
        switch (mode) {
            case 0:
                return false;
            default:
                return super.areAllItemsEnabled();
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        switch (mode) {
            case 0:
                // Disabled categories cannot be selected or clicked; mode 1 keeps ArrayAdapter's
                // default.
                return ((Category) getItem(position)).enabled;
            default:
                return super.isEnabled(position);
        }
    }

}
