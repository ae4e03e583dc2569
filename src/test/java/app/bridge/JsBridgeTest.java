/*
 * Robolectric test of JsBridge's message handling. Helpers build a bridge message with handler,
 * method, params and a fixed callback id, send it through handleMessage, and read the answer's
 * status and data. scripts counts engine calls by their log tag after running queued main-looper
 * work. bridgeCore checks duplicate registration, the status codes for a found, a missing and an
 * unsupported call, and that nothing reaches the engine until enabled is set.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.text.StringTable;
import app.update.UpdateActionHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** The message the game's JS sends, keyed as BridgeMessage reads it. */
    public static String message(String handler, String method, JSONObject params) throws Exception {
        return new JSONObject().put(StringDecoder.decode(-755914242073L), handler).put(StringDecoder.decode(-785979013145L), method)
                .put(StringDecoder.decode(-824633718809L), params).put(StringDecoder.decode(-846108555289L), "cb1").toString();
    }

    public static JSONObject call(String handler, String method, JSONObject params) throws Exception {
        return new JSONObject(JsBridge.handleMessage(message(handler, method, params)));
    }

    public static int status(JSONObject answer) {
        // optInt gives 0 when the status key is absent, a value none of the assertions accept.
        return answer.optInt(StringDecoder.decode(-266287970329L));
    }

    public static JSONObject data(JSONObject answer) {
        return answer.optJSONObject(StringDecoder.decode(-296352741401L));
    }

    /** The scripts the bridge has handed to the engine so far (run on the game thread). */
    public static int scripts() {
        // Idling the main looper first runs scripts that were posted rather than run at once.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("CocosJavascriptJavaBridge").size();
    }

    @After
    public void tearDown() {
        // enabled is static, so it is reset after each test.
        JsBridge.enabled = false;
    }

    @Test
    public void bridgeCore() throws Exception {
        UpdateActionHandler update = new UpdateActionHandler();
        FinishBridgeHandler finish = new FinishBridgeHandler();
        JsBridge.register(update);
        JsBridge.register(finish);
        try {
            // Registering a second handler of a class already registered must throw.
            assertThrows(Exception.class, () -> JsBridge.register(new FinishBridgeHandler()));
            JSONObject params = new JSONObject().put(StringTable.get(-1443109009433L), "/nonexistent").put(StringTable.get(-1498943584281L), "a.apk");
            JSONObject answer = call(update.getName(), StringTable.get(-996432410649L), params);
            assertEquals(1, status(answer));
            assertFalse(data(answer).getBoolean(StringTable.get(-1580547962905L)));
            // An unregistered handler gives -1; a registered handler with an unknown method gives
            // -2.
            assertEquals(-1, status(call("nobody", "any", params)));
            assertEquals(-2, status(call(finish.getName(), "any", params)));

            BridgeMessage request = new BridgeMessage(message(update.getName(), "any", params));
            JsBridge.invoke(message("nobody", "any", params));
            JsBridge.respond(request, 1, params);
            // While enabled is false, neither invoke nor respond hands a script to the engine.
            assertEquals(0, scripts());
            JsBridge.enabled = true;
            JsBridge.invoke(message("nobody", "any", params));
            JsBridge.invoke(message(finish.getName(), "any", params));
            JsBridge.respond(request, 1, params);
            JsBridge.evalJs(" ", params);
            // The four calls after enabling yield three scripts.
            assertEquals(3, scripts());
        } finally {
            // The registry outlives the test, so both handlers are removed even when an assertion
            // fails.
            JsBridge.unregister(update);
            JsBridge.unregister(finish);
        }
    }
}
