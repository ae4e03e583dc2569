/*
 * Bridge handler that dispatches incoming messages by method name to PaySdk. One method
 * initialises the SDK from the message parameters, with a default for each missing value. Another
 * reports a login from three parameters, and a third starts an order from a JSON parameter. All
 * three return null; any other method is left to the base handler.
 */
package pay.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.UnsupportedActionException;

import app.text.StringDecryptor;

import org.json.JSONObject;

public class PayCallbackHandler extends BridgeHandler {

    private final Application application;

    public PayCallbackHandler(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return StringDecryptor.decode(-4294965273L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        // Method names and parameter keys are all decoded at runtime from numeric constants.
        // message.method must be non-null, or the equals call throws.
        if (method.equals(StringDecryptor.decode(-17179867161L))) {
            // optBoolean defaults the debug flag to true when it is absent, and each optString
            // falls back to its own decoded default. The active argument is a fixed decoded value
            // and is never taken from the message.
            PaySdk.init(application,
                    message.params.optBoolean(StringDecryptor.decode(-154618820633L), true),
                    StringDecryptor.decode(-180388624409L),
                    message.params.optString(StringDecryptor.decode(-184683591705L), StringDecryptor.decode(-266287970329L)),
                    message.params.optString(StringDecryptor.decode(-270582937625L), StringDecryptor.decode(-360777250841L)),
                    message.params.optString(StringDecryptor.decode(-365072218137L), StringDecryptor.decode(-442381629465L)),
                    message.params.optString(StringDecryptor.decode(-446676596761L), StringDecryptor.decode(-532575942681L)),
                    message.params.optString(StringDecryptor.decode(-536870909977L), StringDecryptor.decode(-601295419417L)),
                    message.params.optString(StringDecryptor.decode(-605590386713L), StringDecryptor.decode(-678604830745L)));
            return null;
        } else if (method.equals(StringDecryptor.decode(-68719474713L))) {
            PaySdk.launchPay(
                    message.params.optString(StringDecryptor.decode(-708669601817L)),
                    message.params.optString(StringDecryptor.decode(-725849471001L)),
                    message.params.optString(StringDecryptor.decode(-743029340185L))
            );
            return null;
        } else if (method.equals(StringDecryptor.decode(-38654703641L))) {
            // A missing order parameter yields an empty string, which startOrder treats as no new
            // order to parse.
            PaySdk.startOrder(message.params.optString(StringDecryptor.decode(-682899798041L)));
            return null;
        }
        return super.handleWithResult(message);
    }
}
