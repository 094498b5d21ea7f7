/*
 * Builds a list of TestInfo objects from a label-set JSON object's test_infos array.
 */
package app.projects;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LabelSet {
    public ArrayList testInfos;

    public LabelSet(JSONObject json) {
        super();
        try {
            // If updated_at is missing this line throws, so testInfos stays null.
            json.getString("updated_at");
            this.testInfos = new ArrayList();

            for (int i = 0; i < json.getJSONArray("test_infos").length(); i++) {
                TestInfo testInfo = new TestInfo(json.getJSONArray("test_infos").getJSONObject(i));
                this.testInfos.add(testInfo);
            }
        } catch (JSONException e) {
            // An element that fails to parse leaves testInfos holding only the earlier elements.
            e.printStackTrace();
        }
    }
}
