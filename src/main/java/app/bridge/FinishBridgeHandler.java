/*
 * Handler that acts only through handleWithResult, so JsBridge.handleMessage reaches it while
 * invoke's handle() path reports it as unsupported. One method name finishes the current Cocos
 * activity when there is one, and another sets JsBridge.enabled from params; both return null. Any
 * other name falls to the base class, which throws UnsupportedActionException.
 */
package app.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cocos.lib.GlobalObject;

import org.json.JSONObject;

import strings.StringDecoder;

public class FinishBridgeHandler extends BridgeHandler {
    @Override
    public String getName() {
        return StringDecoder.decode(-4294965273L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        Activity activity;
        String method = message.method;
        // 65535 stands for no match; the hash branches below set 0 or 1 only after equals()
        // confirms the name.
        char c = 65535;
        int hashCode = method.hashCode();
        if (hashCode != -1909251676) {
            if (hashCode == -1369944461 && method.equals(StringDecoder.decode(-85899343897L))) {
                c = 0;
            }
        } else if (method.equals(StringDecoder.decode(-34359736345L))) {
            c = 1;
        }
        if (c == 0) {
            activity = GlobalObject.getActivity();
            if (activity != null) {
                activity.finish();
            }
            return null;
        } else if (c != 1) {
            return super.handleWithResult(message);
        } else {
            // A missing flag or params object defaults to false, which turns off every evalJs callback.
            JsBridge.enabled = message.params != null && message.params.optBoolean(StringDecoder.decode(-128849016857L), false);
            return null;
        }
    }
}
