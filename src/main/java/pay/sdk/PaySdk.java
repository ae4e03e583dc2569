/*
 * Static bridge between the game's script layer and a transaction service. init configures the
 * service once, launchPay reports a login, startOrder parses an order JSON and starts the
 * transaction on the UI thread, and onActivityResult routes the matching result to a shared
 * callback. That callback relays success, tracking, open, close and raw-response events back to
 * script through JsBridge.evalJs as built JSON objects. The most recently parsed order is held in
 * static state and read both by result handling and by the success event, so startOrder must run
 * before its result arrives.
 */
package pay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cocos.lib.GlobalObject;
import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

import app.text.StringDecryptor;

import game.log.GameLog;

import yap.config.TranConfig;
import yap.tran.AppContext;
import yap.tran.TranOdrCallback;
import yap.tran.TranService;

public class PaySdk {

    private static final String TAG = StringDecryptor.decode(-1855425869849L);
    /**
     * Set before configuring, so a first init that fails is not retried while this class stays
     * loaded.
     */
    private static boolean initialized = false;
    /**
     * Most recently parsed order: replaced by each startOrder call with non-empty JSON, and set to
     * null when parsing throws.
     */
    private static TranOdr currentOrder;

    private static final TranOdrCallback callback = new TranOdrCallback() {
        @Override
        public void onSuccess(String mOdrId) {
            GameLog.log(StringDecryptor.decode(-3156800960537L), mOdrId);
            // Without a stored order, the service is not notified and script receives no success
            // event.
            if (PaySdk.getCurrentOrder() == null) {
                GameLog.log(StringDecryptor.decode(-3298534881305L));
                return;
            }
            // Reporting needs a live activity. The report is posted to the UI thread, while the
            // script event is sent from the callback's own thread.
            Activity activity = GlobalObject.getActivity();
            if (activity == null) {
                GameLog.log(StringDecryptor.decode(-3530463115289L));
                return;
            }
            activity.runOnUiThread(() -> TranService.getInstance()
                    .reportTranSucIssued(activity,
                            getCurrentOrder().mid, getCurrentOrder().uid, getCurrentOrder().mOdrId));

            JsBridge.evalJs(StringDecryptor.decode(-3770981283865L), ResponseBuilder.create()
                    .put(StringDecryptor.decode(-3843995727897L), StringDecryptor.decode(-3874060498969L))
                    .put(StringDecryptor.decode(-3908420237337L), mOdrId)
                    .put(StringDecryptor.decode(-3947074943001L), getCurrentOrder().tranAmt)
                    .build());
        }

        @Override
        public void onTrack(String trackType) {
            GameLog.log(StringDecryptor.decode(-3994319583257L), trackType);
            JsBridge.evalJs(StringDecryptor.decode(-4161823307801L), ResponseBuilder.create()
                    .put(StringDecryptor.decode(-4234837751833L), StringDecryptor.decode(-4264902522905L))
                    .put(StringDecryptor.decode(-4350801868825L), trackType)
                    .build());
        }

        @Override
        public void onOpened(String mOdrId) {
            GameLog.log(StringDecryptor.decode(-2443836389401L), mOdrId);
            JsBridge.evalJs(StringDecryptor.decode(-2581275342873L), ResponseBuilder.create()
                    .put(StringDecryptor.decode(-2654289786905L), StringDecryptor.decode(-2684354557977L))
                    .put(StringDecryptor.decode(-2714419329049L), mOdrId)
                    .build());
        }

        @Override
        public void onClosed(String mOdrId, TranError tranError) {
            // A missing error is reported as code -1 with a decoded fallback message, so script
            // always receives both fields.
            int code = tranError == null ? -1 : tranError.getCode();
            String msg = tranError == null ? StringDecryptor.decode(-1928440313881L) : tranError.getMsg();
            GameLog.log(StringDecryptor.decode(-1962800052249L), mOdrId, code, msg);

            JsBridge.evalJs(StringDecryptor.decode(-2203318220825L), ResponseBuilder.create()
                    .put(StringDecryptor.decode(-2276332664857L), StringDecryptor.decode(-2306397435929L))
                    .put(StringDecryptor.decode(-2332167239705L), mOdrId)
                    .put(StringDecryptor.decode(-2370821945369L), code)
                    .put(StringDecryptor.decode(-2409476651033L), msg)
                    .build());
        }

        @Override
        public void onResponse(String mOdrId, String rawResponse) {
            GameLog.log(StringDecryptor.decode(-2753074034713L), mOdrId, rawResponse);

            JsBridge.evalJs(StringDecryptor.decode(-2946347563033L), ResponseBuilder.create()
                    .put(StringDecryptor.decode(-3019362007065L), StringDecryptor.decode(-3049426778137L))
                    .put(StringDecryptor.decode(-3083786516505L), mOdrId)
                    .put(StringDecryptor.decode(-3122441222169L), rawResponse)
                    .build());
        }
    };

    public static void init(Application application,
                            boolean isDebug, String active,
                            String channelName,
                            String appName,
                            String appSource,
                            String appKey,
                            String country,
                            String payData) {
        // Later calls are ignored, even when they pass different parameters.
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            TranConfig.Builder config = new TranConfig.Builder();
            // Only non-empty values are set; a null or empty argument leaves that builder field
            // untouched.
            if (!TextUtils.isEmpty(channelName)) {
                config.setChannelName(channelName);
            }
            if (!TextUtils.isEmpty(appName)) {
                config.setAppName(appName);
            }
            if (!TextUtils.isEmpty(appSource)) {
                config.setAppSource(appSource);
            }
            if (!TextUtils.isEmpty(appKey)) {
                config.setAppKey(appKey);
            }
            if (!TextUtils.isEmpty(country)) {
                config.setCountry(country);
            }
            if (!TextUtils.isEmpty(payData)) {
                config.setPayData(payData);
            }
            // Debug mode is applied after AppContext.init. Any exception during configuration is
            // only logged.
            AppContext.init(application, config.build(), active);
            TranService.getInstance().setDebug(isDebug);
        } catch (Exception e) {
            GameLog.error(e, StringDecryptor.decode(-889058228249L));
        }
    }

    public static void launchPay(String mid, String uid, String phone) {
        try {
            // Failures from the service are logged and not passed back to the caller.
            TranService.getInstance().reportLoginSuccess(mid, uid, phone);
        } catch (Exception e) {
            GameLog.error(e, StringDecryptor.decode(-893353195545L));
        }
    }

    public static void startOrder(@Nullable String tranJson) {
        try {
            // Null or empty JSON skips parsing and leaves currentOrder as it was.
            if (!TextUtils.isEmpty(tranJson)) {
                Gson gson = new Gson();
                currentOrder = gson.fromJson(tranJson, TranOdr.class);
                // The country is overwritten with a fixed decoded value, whatever the JSON held.
                currentOrder.setCountry(StringDecryptor.decode(-897648162841L));
            }
        } catch (Exception e) {
            // Any exception while parsing or setting the country clears the order, and the null
            // check below then stops the launch.
            currentOrder = null;
            GameLog.error(e, StringDecryptor.decode(-910533064729L));
        }
        if (currentOrder == null) {
            GameLog.log(StringDecryptor.decode(-914828032025L), tranJson == null ? StringDecryptor.decode(-1163936135193L) : tranJson);
            return;
        }
        Activity activity = GlobalObject.getActivity();
        if (activity == null) {
            GameLog.log(StringDecryptor.decode(-1168231102489L));
            return;
        }
        GameLog.log(StringDecryptor.decode(-1387274434585L), currentOrder.printString());
        // Both calls run on the UI thread in this order: the button-click report, then the
        // transaction start, whose result comes back through onActivityResult.
        activity.runOnUiThread(() -> {
            TranService.getInstance().reportTranBtnClick(activity, currentOrder.uid, currentOrder.getChannelId());
            TranService.getInstance().startTran(activity, currentOrder, 996);
        });
    }

    static TranOdr getCurrentOrder() {
        return currentOrder;
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        switch (requestCode) {
            // request code passed to startTran in startOrder
            case 996:
                // A result that arrives with no stored order is dropped with a warning, and no
                // callback event fires.
                if (currentOrder == null) {
                    GameLog.warn(StringDecryptor.decode(-1494648616985L));
                    return;
                }
                GameLog.log(StringDecryptor.decode(-1735166785561L));
                // The stored order's id links this result to the callback events, which read
                // currentOrder again when they fire.
                TranService.handleActivityResult(currentOrder.mOdrId,
                        requestCode, resultCode, data, callback);
                break;
        }
    }
}
