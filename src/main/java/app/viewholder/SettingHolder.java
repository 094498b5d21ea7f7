/*
 * Caches the key-name view of a setting row so rebinding skips the lookup.
 */
package app.viewholder;

import android.widget.TextView;

public final class SettingHolder {
    public TextView keyName;
}
