package app.printer2;

import android.content.Context;
import android.content.res.Resources;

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
     * The string resource named key, or key itself when there is none.
     */
    public final String translate(String key) {
        int id = resources.getIdentifier(key, "string", packageName);
        return id != 0 ? resources.getString(id) : key;
    }
}
