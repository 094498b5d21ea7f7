/*
 * Turns keys into display text by looking them up among the app's string resources, after first
 * splitting off a trailing number.
 */
package app.printer;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Looks up a string resource by its name.
 */
public final class ResourceTranslator {
    public final Resources resources;
    public final String packageName;
    public final int kind;

    public ResourceTranslator(Context context, int kind) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.kind = kind;
    }

    /**
     * The string resource named key, or key itself when there is none. A key that ends in a
     * number, such as a module's "text 2", reads as the text of its name and keeps the number.
     */
    public final String translate(String key) {
        int space = key.lastIndexOf(' ');
        // For "text 2", the space is at 4 and the suffix "2" is digits, which gives
        // translate("text") + " 2". The bounds skip a leading space and an empty suffix.
        if (space > 0 && space < key.length() - 1 && TextUtils.isDigitsOnly(key.substring(space + 1))) {
            return translate(key.substring(0, space)) + key.substring(space);
        }
        // getIdentifier returns 0 when nothing matches, so an unknown key comes back unchanged.
        int id = resources.getIdentifier(key, "string", packageName);
        return id != 0 ? resources.getString(id) : key;
    }
}
