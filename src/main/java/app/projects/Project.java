/*
 * Reads one project's id, name and customer from a JSON object, and prints and swallows any
 * missing-key error.
 */
package app.projects;

import org.json.JSONException;
import org.json.JSONObject;

public final class Project {
    public String id;
    public String name;
    public String customer;

    public Project(JSONObject json) {
        super();
        try {
            String orderId = json.getString("id");
            // id is set before the status check, so it survives a missing status or name.
            this.id = orderId;
            // Must be present though discarded; if it is absent, name and customer stay null.
            json.getString("status");
            String orderName = json.getString("name");
            this.name = orderName;

            String customerName;
            // isNull is also true for an absent key, so both cases give an empty string.
            if (json.isNull("customer")) {
                customerName = "";
            } else {
                customerName = json.getString("customer");
            }
            this.customer = customerName;
        } catch (JSONException e) {
            // Fields read before the failing key keep their values; the later ones stay null.
            e.printStackTrace();
        }
    }
}
