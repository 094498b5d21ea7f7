/*
 * Caches a category row's image, name and subtitle views for reuse by LabelListAdapter.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {

    // required by categories list
    public ImageView imageView;
    public TextView nameView;
    public TextView subtitleView;

}
