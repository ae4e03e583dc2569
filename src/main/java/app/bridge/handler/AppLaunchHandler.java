/*
 * Lets the bridge caller open a URI or start another installed app by package name, each through
 * the activity that GlobalObject currently returns. handleWithResult maps the method name to a
 * case number, runs the matching branch and answers with a single boolean. Names that match no
 * case go to the base handler.
 */
package app.bridge.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import util.Logger;
import app.text.StringTable2;

import com.cocos.lib.GlobalObject;

import org.json.JSONObject;

public class AppLaunchHandler extends BridgeHandler {
    @Override
    public String getName() {
        return StringTable2.decode(-16295105919001L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        // Case code: 0 opens a URI, 1 launches a package, and 65535 means no match. A hash match
        // alone is not enough; equals must confirm it, because different strings can share a hash.
        char c;
        Activity activity;
        String method = message.method;
        switch (method.hashCode()) {
            case -504325460:
                if (method.equals(StringTable2.decode(-16363825395737L))) {
                    c=1;
                    break;
                }
                c= 65535;
                break;
            case -504306182:
                if (method.equals(StringTable2.decode(-16325170690073L))) {
                    c=0;
                    break;
                }
                c= 65535;
                break;
            default:
                c= 65535;
                break;
        }
        if (c == 0) {
            // Starts true and is cleared only when there is no activity or startActivity throws,
            // for example when no installed app can handle the URI.
            boolean opened=true;
            Activity currentActivity=GlobalObject.getActivity();
            if (currentActivity!=null) {
                String uri = message.params.optString(StringTable2.decode(-16402480101401L));
                try {
                    Intent intent = new Intent(StringTable2.decode(-16419659970585L), Uri.parse(uri));
                    // NEW_TASK lets the target open in its own task instead of being stacked on
                    // this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    Logger.warn(StringTable2.decode(-16535624087577L), e);
                    opened= false;
                }
            } else {
                opened= false;
            }
            return ResponseBuilder.create().put(StringTable2.decode(-16539919054873L), opened).getJson();
        } else if (c != 1) {
            return super.handleWithResult(message);
        } else {
            // Starts false, the opposite of the URI branch. It becomes true only after a launch
            // intent was found and started without throwing. An unknown package gives a null
            // launch intent and so returns false, with nothing logged.
            boolean launched=false;
            activity=GlobalObject.getActivity();
            if (activity!=null) {
                String packageName = message.params.optString(StringTable2.decode(-16557098924057L));
                    try {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(launchIntent);
                        launched=true;
                    }
                } catch (Exception e) {
                    Logger.warn(StringTable2.decode(-16574278793241L), e);
                }
            }
            return ResponseBuilder.create().put(StringTable2.decode(-16578573760537L), launched).getJson();
        }
    }
}
