/*
 * Static registry and dispatcher between Cocos JavaScript and Java handlers. Incoming JSON text
 * becomes a BridgeMessage and is routed by handler name. invoke() replies later through callback
 * ids as scripts run on the game thread, while handleMessage() returns its reply directly. All
 * script output waits on the enabled flag.
 */
package app.bridge;

import androidx.annotation.Nullable;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class JsBridge {
    private static final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Checked by evalJs and false by default, so no script runs until a handler sets it.
     */
    public static boolean enabled = false;

    /**
     * A found handler gets handle(), and nothing is sent back from here on success. An unknown
     * name answers -1 and an unsupported action answers -2 on the message's callbackId. Parse
     * errors and BridgeFailureException reach the caller unchanged.
     */
    public static void invoke(String data) throws JSONException {
        try {
            BridgeMessage message = new BridgeMessage(data);
            ResponseBuilder.JsonResponse response = null;
            try {
                BridgeHandler handler = handlers.get(message.handlerName);
                if (handler != null) {
                    handler.handle(message);
                } else {
                    throw new UnknownActionException();
                }
            } catch (UnknownActionException e) {
                response = ResponseBuilder.create().put(StringDecoder.decode(-347892348953L), -1);
            } catch (UnsupportedActionException e2) {
                response = ResponseBuilder.create().put(StringDecoder.decode(-377957120025L), -2);
            }
            if (response != null) {
                evalJs(message.callbackId, response.getJson());
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Lets a handler answer later: resultCode always goes in, data only when non-null, and both go
     * to the request's callbackId.
     */
    public static void respond(BridgeMessage request, int resultCode, @Nullable JSONObject data) {
        ResponseBuilder.JsonResponse response = ResponseBuilder.create().put(StringDecoder.decode(-468151433241L), resultCode);
        if (data != null) {
            response.put(StringDecoder.decode(-498216204313L), data);
        }
        evalJs(request.callbackId, response.getJson());
    }

    /**
     * The message itself serves as the callback id with no payload, so it only emits while enabled
     * and non-blank.
     */
    public static void log(String message) {
        evalJs(message, null);
    }

    public static void evalJs(String callbackId, @Nullable JSONObject data) {
        if (enabled && callbackId != null && !callbackId.trim().isEmpty()) {
            try {
                String dataAsString = data == null ? StringDecoder.decode(-519691040793L) : data.toString();
                // A payload that is blank after trimming uses the one-argument format with just
                // the id; otherwise id and payload fill the two-argument format.
                final String js = dataAsString.trim().isEmpty() ? String.format(Locale.US, StringDecoder.decode(-523986008089L), callbackId) : String.format(Locale.US, StringDecoder.decode(-627065223193L), callbackId, dataAsString);
                // Evaluation is queued onto the game thread, and errors there or while building
                // the script are swallowed.
                CocosHelper.runOnGameThread(new Runnable() {
                    public final void run() {
                        try {
                            CocosJavascriptJavaBridge.evalString(js);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * A duplicate name throws a plain Exception and keeps the existing handler.
     */
    public static void register(BridgeHandler bridgeHandler) throws Exception {
        if (handlers.containsKey(bridgeHandler.getName())) {
            throw new Exception();
        }
        handlers.put(bridgeHandler.getName(), bridgeHandler);
    }

    public static void unregister(BridgeHandler bridgeHandler) {
        if (bridgeHandler != null) {
            handlers.remove(bridgeHandler.getName());
        }
    }

    /**
     * Synchronous path returning JSON text: status 1 plus the handler's result when non-null, -1
     * for an unknown name, -2 for an unsupported action. Other failures propagate unchanged.
     */
    public static String handleMessage(String data) throws JSONException {
        try {
            BridgeMessage message = new BridgeMessage(data);
            JSONObject response = null;
            int status = -2;
            try {
                BridgeHandler handler = handlers.get(message.handlerName);
                if (handler != null) {
                    response = handler.handleWithResult(message);
                    status = 1;
                } else {
                    throw new UnknownActionException();
                }
            } catch (UnknownActionException e) {
                status = -1;
            } catch (UnsupportedActionException e2) {
                // status stays -2
            }
            ResponseBuilder.JsonResponse result = ResponseBuilder.create().put(StringDecoder.decode(-266287970329L), status);
            if (response != null) {
                result.put(StringDecoder.decode(-296352741401L), response);
            }
            return result.getJson().toString();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
