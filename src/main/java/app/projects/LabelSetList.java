/*
 * Parses a response's label_sets array into LabelSet objects. It then reads media, cable_type and
 * summary.
 */
package app.projects;

import results.SetMapSummary;

import app.context.LabelContext;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LabelSetList {
    public ArrayList labelSets;

    public LabelSetList(LabelContext context, JSONObject response) {
        super();
        try {
            this.labelSets = new ArrayList();

            for (int i = 0; i < response.getJSONArray("label_sets").length(); i++) {
                JSONObject labelSetJson = response.getJSONArray("label_sets").getJSONObject(i);
                // LabelSet catches its own JSONException, so a bad element still adds an entry
                // here.
                this.labelSets.add(new LabelSet(labelSetJson));
            }

            response.getString("media");
            response.getString("cable_type");
            // The SetMapSummary is built with the context and then discarded.
            new SetMapSummary(context, response.getJSONObject("summary"));
        } catch (JSONException e) {
            // A missing label_sets, media, cable_type or summary ends parsing here and leaves
            // labelSets partly filled.
            e.printStackTrace();
        }
    }
}
