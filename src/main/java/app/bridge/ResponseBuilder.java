/*
 * Fluent wrapper over one JSONObject: create() starts an empty object, put calls chain, and
 * getJson() or build() return that same live object.
 */
package app.bridge;

import org.json.JSONObject;

public class ResponseBuilder {
    public static JsonResponse create() {
        return new JsonResponse();
    }

    public static class JsonResponse {
        private final JSONObject json;

        private JsonResponse() {
            this.json = new JSONObject();
        }

        public JSONObject getJson() {
            return this.json;
        }

        public JsonResponse put(String key, Object value) {
            // Null values are skipped, so the key stays absent rather than holding JSON null.
            if (value == null) {
                return this;
            }
            // Errors are printed and this is still returned, so a failed put leaves the key unset
            // without breaking the chain.
            try {
                this.json.put(key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return this;
        }

        public JsonResponse putString(String key, String value) {
            if (value == null) {
                return this;
            }
            try {
                this.json.put(key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return this;
        }

        public JsonResponse putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public JSONObject build() {
            return this.json;
        }
    }
}
