// Stand-in for Udesk core's udesk.core.JsonObjectUtils (not in the app's udesk/core tree; no
// registry serves it): the response check the article callbacks in udesk/core use.
package udesk.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {

    /** Despite its name: true when the body is a JSON object whose "code" is 1000 (Udesk's success). */
    public static boolean isReponseErrorStatus(String response) {
        if (response == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            return json.has("code") && json.getInt("code") == 1000;
        } catch (JSONException e) {
            return false;
        }
    }
}
