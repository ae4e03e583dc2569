/*
 * Checks and requests Android runtime permissions for the bridge caller through an activity held
 * by a weak reference. Checking a permission and asking whether to show a rationale each answer at
 * once with a boolean. A request returns null, and its outcome arrives later in
 * onRequestPermissionsResult, which sends a map of permission names to granted flags to
 * JavaScript. The request code 8888 links the two halves: only results carrying it are forwarded.
 * The static helpers can also be called without a handler instance.
 */
package app.bridge.handler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import util.Logger;
import app.text.StringTable2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PermissionHandler extends BridgeHandler {
    private static final String TAG=StringTable2.decode(-16093242456089L);

    /**
     * Set once in the constructor. Once the activity is collected, get() returns null: checks and
     * rationale queries then report false, and requests are skipped.
     */
    WeakReference<Activity> activityRef;

    public static boolean checkPermission(Context context, String permission) {
        boolean permissionGranted=ContextCompat.checkSelfPermission(context, permission)==PackageManager.PERMISSION_GRANTED;
        Logger.debug(StringTable2.decode(-14675903248409L), permission, permissionGranted);
        return permissionGranted;
    }

    public static void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, and so is an empty permission list.
        if (requestCode == 8888 && permissions.length > 0) {
            final ResponseBuilder.JsonResponse results = ResponseBuilder.create();
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is read at the same index as permissions, so the two arrays must be
                // the same length. Example: permissions [A, B] with results [GRANTED, DENIED]
                // produce {A: true, B: false}.
                boolean permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                Logger.debug(StringTable2.decode(-15144054683673L), permissions[i], permissionGranted);
                results.put(permissions[i], permissionGranted);
            }
            // All results of one request go to JavaScript in a single evalJs call.
            JsBridge.evalJs(StringTable2.decode(-15320148342809L), results.getJson());
        }
    }

    public static void requestPermission(Activity activity, String permission) {
        // Each request asks for exactly one permission, under the code that
        // onRequestPermissionsResult filters on.
        activity.requestPermissions(new String[]{permission}, 8888);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        boolean showRationale=ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        Logger.debug(StringTable2.decode(-14851996907545L), permission, showRationale);
        return showRationale;
    }

    public PermissionHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public String getName() {
        return StringTable2.decode(-15522011805721L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        Activity activity;
        String method = message.method;
        int hashCode = method.hashCode();
        if (hashCode != -1017315255) {
            if (hashCode != -923640350) {
                // The request branch returns null at once; the answer arrives only through
                // onRequestPermissionsResult. With no activity, the request is dropped without any
                // reply.
                if (hashCode == 746581438 && method.equals(StringTable2.decode(-15814069581849L))) {
                    activity = this.activityRef.get();
                    if (activity != null) {
                        requestPermission(activity, message.params.optString(StringTable2.decode(-16045997815833L)));
                    }
                    return null;
                }
            } else if (method.equals(StringTable2.decode(-15569256445977L))) {
                boolean granted;
                activity = this.activityRef.get();
                if (activity != null) {
                    granted = checkPermission(activity, message.params.optString(StringTable2.decode(-15891378993177L)));
                } else {
                    granted = false;
                }
                return ResponseBuilder.create().put(StringTable2.decode(-15938623633433L), granted).getJson();
            }
        } else if (method.equals(StringTable2.decode(-15655155791897L))) {
            boolean showRationale;
            activity = this.activityRef.get();
            if (activity != null) {
                showRationale = shouldShowRationale(activity, message.params.optString(StringTable2.decode(-15968688404505L)));
            } else {
                showRationale = false;
            }
            return ResponseBuilder.create().put(StringTable2.decode(-16015933044761L), showRationale).getJson();
        }
        return super.handleWithResult(message);
    }
}
