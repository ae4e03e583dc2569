/*
 * Builds one analytics event as a JSON object and uploads it. report puts event and uid first and
 * then the kv pairs. It logs the JSON and, when a context is given, wraps it in a LogData with a
 * fresh id and a timestamp in seconds for LogReportRequest. logEvent is another name for report.
 */
package report;

import android.content.Context;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.LogReportRequest;
import util.Logger;
import yap.tran.TranService;

/**
 * The payment analytics: each event with its key/value pairs is uploaded to the SDK's log server
 * through LogReportRequest.
 */
public class PayLogger {
    public static final Logger.LogTag LOG = new Logger.LogTag("PayLogger");
    private static final PayLogger INSTANCE = new PayLogger();

    public static PayLogger getInstance() {
        return INSTANCE;
    }

    /** Uploads the event; kv holds keys and values in turn. */
    public void report(Context context, String event, String uid, String... kv) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            data.put("uid", uid == null ? "" : uid);
            // Pairs are read two at a time, so an odd trailing key is dropped: kv of length 5 uses
            // indexes 0 to 3. A pair whose key is event or uid replaces the value set above.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                data.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            }
        } catch (JSONException e) {
            Logger.error(LOG, "bad event " + event);
            return;
        }
        Logger.debug(LOG, data.toString());
        // Without a context the event is only logged, never uploaded.
        if (context == null) {
            return;
        }
        // request_time is in whole seconds, truncated: 1500 ms becomes 1.
        LogData logData = new LogData().put("log_data", data.toString())
                .put("log_id", UUID.randomUUID().toString())
                .put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
        // The request gets the application context rather than the calling activity.
        LogReportRequest.create(context.getApplicationContext(), logData, uid, TranService.getInstance().isDebug(), null).execute();
    }

    public void logEvent(Context context, String event, String uid, String... kv) {
        report(context, event, uid, kv);
    }
}
