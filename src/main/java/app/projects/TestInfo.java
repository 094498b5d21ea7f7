/*
 * Holds the name read from a JSON object.
 */
package app.projects;

import org.json.JSONException;
import org.json.JSONObject;

public final class TestInfo {
    public String name;

    public TestInfo(JSONObject json) {
        super();
        try {
            String itemName = json.getString("name");
            this.name = itemName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
