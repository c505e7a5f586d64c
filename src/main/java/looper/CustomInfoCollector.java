package looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the host's custom info to a record as "user_custom". The host sets userCustom; prepare
 * takes a copy of it, so a record keeps the values it was saved with.
 */
public class CustomInfoCollector {
    public static volatile JSONObject userCustom;
    private static JSONObject prepared;

    public static synchronized void prepare() throws JSONException {
        JSONObject custom = userCustom;
        prepared = custom == null ? null : new JSONObject(custom.toString());
    }

    public static synchronized void collect(String pluginName, String scene, JSONObject out) throws JSONException {
        if (prepared != null && prepared.length() > 0) {
            out.put("user_custom", prepared);
        }
    }
}
