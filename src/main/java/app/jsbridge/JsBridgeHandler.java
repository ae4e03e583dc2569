package app.jsbridge;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.UnsupportedActionException;

import app.text.StringDecryptorAlt;

public class JsBridgeHandler extends BridgeHandler {
    @Override
    public String getName() {
        return StringDecryptorAlt.decodeId(-4294965273L);
    }

    /**
     * Handles opening a web view and preloading its resources itself and returns null for both;
     * any other method goes to the base handler, which decides what is unsupported.
     */
    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message)
            throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        if (method.equals(StringDecryptorAlt.decodeId(-51539605529L))) {
            WebViewLauncher.openWebView(
                    message.params.optString(StringDecryptorAlt.decodeId(-240518166553L)),
                    message.params.optString(StringDecryptorAlt.decodeId(-304942675993L)),
                    message.params.optString(StringDecryptorAlt.decodeId(-365072218137L)));
            return null;
        } else if (method.equals(StringDecryptorAlt.decodeId(-107374180377L))) {
            // A failure while starting the preload is printed and swallowed, so the caller still gets
            // a null result.
            try {
                WebViewLauncher.startPreLoad(message.params.optString(StringDecryptorAlt.decodeId(-463856465945L)));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return super.handleWithResult(message);
    }
}
