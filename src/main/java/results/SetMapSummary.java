/*
 * The constructor ignores both arguments and the object keeps no state.
 */
package results;

import app.context.LabelContext;

import org.json.JSONObject;

/**
 * The summary of a set map; nothing of it is read.
 */
public final class SetMapSummary {
    public SetMapSummary(LabelContext context, JSONObject summary) {
    }
}
