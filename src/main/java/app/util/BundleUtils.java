/*
 * Converts a Bundle to a JSONObject key by key, wrapping each value with JSONObject.wrap.
 */
package app.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtils {
    /**
     * Null for a null or empty bundle. Values that JSON cannot hold are left out.
     */
    public static JSONObject toJson(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap returns null for an unconvertible value, and put with null removes the key,
                // so such entries drop out. A failing put is printed and skipped.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
