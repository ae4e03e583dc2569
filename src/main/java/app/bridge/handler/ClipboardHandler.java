/*
 * Reads and writes plain text on the system clipboard for the bridge caller, reaching the
 * clipboard service through the activity that GlobalObject returns. The read method returns the
 * text of the first clip item as JSON. The write method posts the write to the UI thread and
 * returns at once. Any other method name goes to the base handler.
 */
package app.bridge.handler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.text.TextUtils;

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

public class ClipboardHandler extends BridgeHandler {
    @Override
    public String getName() {
        return StringTable2.decode(-14147622271001L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        // 0 selects the read path, 1 the write path, and 65535 any name that does not match;
        // equals confirms each hash match.
        char c;
        final Activity activity;
        String method=message.method;
        switch (method.hashCode()) {
            case 1415556842:
                if (method.equals(StringTable2.decode(-14190571943961L))) {
                    c=1;
                    break;
                }
                c= 65535;
                break;
            case 1976669302:
                if (method.equals(StringTable2.decode(-14229226649625L))) {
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
            // Every missing piece ends the read with null rather than an error: no activity, no
            // service, no primary clip, a description without the required MIME type, an empty
            // clip, a null first item, or an item without text. Any exception is logged and also
            // gives null, so the caller cannot tell a failure from an empty clipboard.
            try {
                Activity currentActivity=GlobalObject.getActivity();
                if (currentActivity==null) {
                    return null;
                }
                ClipboardManager clipboardManager = (ClipboardManager) currentActivity.getSystemService(StringTable2.decode(-14289356191769L));
                if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                    return null;
                }
                ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
                    if (primaryClipDescription==null || !primaryClipDescription.hasMimeType(StringTable2.decode(-14332305864729L))) {
                        return null;
                    }
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip == null || primaryClip.getItemCount() <= 0) {
                    return null;
                }
                // Only the first item is read; any further items in the clip are ignored.
                ClipData.Item item = primaryClip.getItemAt(0);
                if (item==null) {
                    return null;
                }
                CharSequence text = item.getText();
                if (text==null) {
                    return null;
                }
                return ResponseBuilder.create().putString(StringTable2.decode(-14379550504985L), text.toString()).getJson();
            } catch (Exception e) {
                Logger.error(e, StringTable2.decode(-14401025341465L));
                return null;
            }
        } else if (c != 1) {
            return super.handleWithResult(message);
        } else {
            activity=GlobalObject.getActivity();
            if (activity==null) {
                return null;
            }
            final String text = message.params.optString(StringTable2.decode(-14267881355289L));
            // optString gives an empty string for a missing key, so a missing or empty text is a
            // no-op that returns null.
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            // The write runs later on the UI thread, so the null below is returned before the
            // clipboard has changed. A failure there is only logged and never reported to the
            // caller.
            activity.runOnUiThread(() -> {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(StringTable2.decode(-14405320308761L));
                    if (clipboardManager == null) {
                        return;
                    }
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(StringTable2.decode(-14448269981721L), text));
                } catch (Exception e) {
                    Logger.error(e, StringTable2.decode(-14499809589273L));
                }
            });
            return null;
        }
    }
}
