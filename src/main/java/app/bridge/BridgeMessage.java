/*
 * Parses one JSON request into the handler name, method, params and callback id that JsBridge
 * routes on, each read from a decoded key.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class BridgeMessage {
    public String callbackId;
    public String handlerName;
    public String method;
    public JSONObject params;

    public BridgeMessage(String text) throws JSONException {
        // Only malformed JSON throws here; missing keys leave empty strings, null params or the
        // callback default.
        JSONObject json = new JSONObject(text);
        this.handlerName = json.optString(StringDecoder.decode(-755914242073L));
        this.method = json.optString(StringDecoder.decode(-785979013145L));
        this.params = json.optJSONObject(StringDecoder.decode(-824633718809L));
        this.callbackId = json.optString(StringDecoder.decode(-846108555289L), StringDecoder.decode(-884763260953L));
    }
}
