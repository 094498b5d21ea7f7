/*
 * Builds organizations from the sign-in answer's JSON array; each entry needs a name, an id and a
 * token string.
 */
package app.projects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An organization of the signed-in user: its name, and the id and token that sign the project
 * requests.
 */
public final class Organization {
    public String keyName;
    public String id;
    public String token;

    public Organization(JSONObject json) throws JSONException {
        // getString throws when a key is missing, so a partial entry is never built.
        this.keyName = json.getString("name");
        this.id = json.getString("id");
        this.token = json.getString("token");
    }

    /**
     * The sign-in answer is an array of organizations; reading stops at the first bad entry.
     */
    public static ArrayList parseList(String body) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                list.add(new Organization(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // The list built so far is returned. If entries 0 and 1 are valid and entry 2 has no
            // token, the result holds two organizations; a body that is not an array gives none.
            e.printStackTrace();
        }
        return list;
    }
}
