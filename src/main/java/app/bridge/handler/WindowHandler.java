/*
 * Passes two window settings, orientation and status bar style, from the bridge to WindowUtils.
 * Each passes its string parameter unchanged, together with the activity GlobalObject currently
 * returns, and answers with null. Any other method name goes to the base handler.
 */
package app.bridge.handler;

import androidx.annotation.NonNull;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.UnsupportedActionException;
import app.text.StringTable2;
import app.util.WindowUtils;

import com.cocos.lib.GlobalObject;

import org.json.JSONObject;

public class WindowHandler extends BridgeHandler {
    @Override
    public String getName() {
        return StringTable2.decode(-10917806864409L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method=message.method;
        int hashCode = method.hashCode();
        // Each branch needs both the hash and equals to match. A missing parameter reaches
        // WindowUtils as an empty string, because optString returns one.
        if (hashCode != -687035689) {
            if (hashCode == 176609359 && method.equals(StringTable2.decode(-11029476014105L))) {
                String value = message.params.optString(StringTable2.decode(-11128260261913L));
                WindowUtils.setOrientation(GlobalObject.getActivity(), value);
                return null;
            }
        } else if (method.equals(StringTable2.decode(-10952166602777L))) {
            String value = message.params.optString(StringTable2.decode(-11111080392729L));
            WindowUtils.setStatusBarStyle(GlobalObject.getActivity(), value);
            return null;
        }
        return super.handleWithResult(message);
    }
}
