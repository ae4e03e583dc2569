/*
 * Tracks the most recently created activity of a given class and reports how that activity was
 * launched. The constructor registers lifecycle callbacks on the application. Each creation of a
 * matching activity replaces the weak reference in activityRef, and start or stop of a matching
 * activity only writes a log line. When the one supported method arrives, handleWithResult reads
 * the tracked activity's intent and returns its data string and extras as JSON. Any other method
 * goes to the base handler.
 */
package app.bridge.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import app.text.StringTable2;
import app.util.BundleUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActivityDataHandler extends BridgeHandler {
    /**
     * Weak, so a tracked activity can still be collected after it is destroyed. It stays null
     * until the first matching activity is created, and get() may later return null.
     */
    WeakReference<Activity> activityRef;


    /**
     * Returns an empty JSON object when no activity is tracked or it has been collected. The data
     * string is added only when it is non-empty, and the extras only when BundleUtils gives a
     * non-null object, so the caller must treat both keys as optional.
     */
    private JSONObject buildLaunchInfo() {
        ResponseBuilder.JsonResponse launchInfo = ResponseBuilder.create();
        if (this.activityRef != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                Intent intent = activity.getIntent();
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    launchInfo.putString(StringTable2.decode(-9921374451737L), dataString);
                }
                JSONObject extrasJson = BundleUtils.toJson(intent.getExtras());
                if (extrasJson != null) {
                    launchInfo.put(StringTable2.decode(-9938554320921L), extrasJson);
                }
            }
        }
        return launchInfo.getJson();
    }

    public ActivityDataHandler(Application application, final Class<?> activityClass) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // Subclasses of activityClass match too, because isInstance accepts them.
                if (activityClass.isInstance(activity) ) {
                    if (ActivityDataHandler.this.activityRef != null) {
                        // The old reference is cleared and then replaced, so the matching activity
                        // created last is always the one reported, even if an earlier one is still
                        // alive.
                        ActivityDataHandler.this.activityRef.clear();
                    }
                    ActivityDataHandler.this.activityRef = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityClass.isInstance(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                activityClass.isInstance(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                activityClass.isInstance( activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                activityClass.isInstance(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activityClass.isInstance(activity)) {
                    JsBridge.log(StringTable2.decode(-14504104556569L));
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (activityClass.isInstance(activity)) {
                    JsBridge.log(StringTable2.decode(-14590003902489L));
                }
            }
        });
    }

    @Override
    public String getName() {
        return StringTable2.decode(-9831180138521L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        // The hash comparison quickly rejects most names before the exact equals check. Both must
        // match for the launch info to be built; otherwise the message is passed to the base
        // handler.
        return !(method.hashCode() == 896915365 && method.equals(StringTable2.decode(-9874129811481L))) ? super.handleWithResult( message) : buildLaunchInfo();
    }
}
