package androidx.fragment.app;

import app.context.LabelContext;

import org.json.JSONObject;

/**
 * The summary of a set map; nothing of it is read.
 */
public final class l_2 {
    public l_2(LabelContext context, JSONObject summary) {
    }
}
