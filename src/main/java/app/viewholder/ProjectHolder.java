/*
 * Caches the views of one project row so a recycled row can be rebound without lookups.
 */
package app.viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ProjectHolder {
    public LinearLayout layout;
    public TextView name;
    public TextView customer;
}
