/*
 * Sets up the process-wide JS bridge when the application starts. onCreate initialises
 * AppContextHolder and parses the configuration JSON into the static sGameJson, which GameActivity
 * reads later. It then registers a fixed set of handlers and runs the init methods in a set order.
 * Each init method reads its own section of sGameJson and acts only when that section exists and
 * its boolean flag is true (default false), so a missing section or flag leaves the feature off.
 * Some sections also carry keys and ids that are passed to an SDK init call.
 */
package com.garbetra.app;

import android.app.Application;
import android.text.TextUtils;

import org.json.JSONObject;

import adjust.AdjustHandler;
import adjust.AdjustSdk;
import analytics.FirebaseAnalyticsHandler;
import appsflyer.AppsFlyerHandler;
import appsflyer.AppsFlyerSdk;
import app.channel.DefaultChannelHandler;
import app.bridge.FinishBridgeHandler;
import app.bridge.JsBridge;
import channel.WalleHandler;
import channel.WalleSdk;
import app.config.AppContextHolder;
import consent.ConsentHandler;
import app.bridge.handler.ActivityDataHandler;
import app.bridge.handler.AppLaunchHandler;
import app.bridge.handler.ClipboardHandler;
import app.bridge.handler.DeviceInfoHandler;
import handlers.LocaleHandler;
import app.bridge.handler.NetworkHandler;
import handlers.ScreenshotHandler;
import handlers.SoundHandler;
import handlers.VibrationHandler;
import app.bridge.handler.WindowHandler;
import util.Logger;
import messaging.FirebaseMessagingHandler;
import pay.sdk.PayCallbackHandler;
import pay.sdk.PaySdk;
import app.text.StringLookup;
import app.update.UpdateActionHandler;
import app.jsbridge.JsBridgeHandler;

public class GameApplication extends Application {
    /**
     * Public and static so GameActivity can read the ad settings. It is assigned only by the parse
     * below, so it stays null if that parse throws.
     */
    public static JSONObject sGameJson;

    @Override
    public void onCreate() {
        super.onCreate();

        // app上下文设置
        AppContextHolder.init(this, false, StringLookup.lookup(-4552665331737L));
        try {
            // 解析 json 配置
            // All registration and setup share one try, so a parse error or an exception from any
            // init step skips every step after it.
            sGameJson = new JSONObject(StringLookup.lookup(-4604204939289L));

            // These thirteen are registered for every configuration. Only the init methods below
            // consult sGameJson.
            JsBridge.register(new FinishBridgeHandler());
            JsBridge.register(new ActivityDataHandler(this, GameActivity.class));
            JsBridge.register(new ClipboardHandler());
            JsBridge.register(new DeviceInfoHandler(this));
            JsBridge.register(new AppLaunchHandler());
            JsBridge.register(new NetworkHandler(this));
            JsBridge.register(new WindowHandler());
            JsBridge.register(new LocaleHandler(this));
            JsBridge.register(new VibrationHandler());
            JsBridge.register(new SoundHandler());
            JsBridge.register(new ScreenshotHandler(this));
            JsBridge.register(new AppInfoJsbModule(this));
            JsBridge.register(new ConsentHandler());

            // initAppsFlyer runs after initWalle and reads its channel values from WalleSdk.
            initUpdate();
            initWalle();
            initAdjust();
            initAppsFlyer();
            initMBPG();
            initMBWebView();
            initFirebase();
            initGoogleBilling();

        } catch (Exception error) {
            Logger.error(error, StringLookup.lookup(-6403796236313L));
        }
    }

    /** 注册瓦力 */
    private void initWalle() throws Exception {
        // WalleHandler is registered only when the section exists and its flag is true; otherwise
        // this does nothing.
        JSONObject walleConfig = sGameJson.optJSONObject(StringLookup.lookup(-6485400614937L));
        if (walleConfig != null) {
            if (walleConfig.optBoolean(StringLookup.lookup(-6511170418713L), false)) {
                JsBridge.register(new WalleHandler());
            }
        }
    }

    /** 注册原生更新app */
    private void initUpdate() throws Exception {
        // A missing section, a missing flag or a false flag all leave UpdateActionHandler
        // unregistered.
        JSONObject updateConfig = sGameJson.optJSONObject(StringLookup.lookup(-6408091203609L));
        if (updateConfig != null) {
            if (updateConfig.optBoolean(StringLookup.lookup(-6455335843865L), false)) {
                JsBridge.register(new UpdateActionHandler());
            }
        }
    }

    /** 注册 Adjust */
    private void initAdjust() throws Exception {
        JSONObject adjustConfig = sGameJson.optJSONObject(StringLookup.lookup(-6541235189785L));
        if (adjustConfig != null) {
            if (adjustConfig.optBoolean(StringLookup.lookup(-6571299960857L), false)) {
                // The handler is registered before AdjustSdk.init, so it stays registered even if
                // init throws. That exception then stops the remaining init steps.
                JsBridge.register(new AdjustHandler());
                // Three SDK arguments come from this nested object and one from the section
                // itself. optString gives an empty string for any absent key.
                JSONObject nestedConfig = adjustConfig.optJSONObject(StringLookup.lookup(-6601364731929L));
                AdjustSdk.init(this, false, StringLookup.lookup(-6657199306777L),
                        adjustConfig.optString(StringLookup.lookup(-6743098652697L)),
                        nestedConfig.optString(StringLookup.lookup(-6786048325657L)),
                        nestedConfig.optString(StringLookup.lookup(-6846177867801L)),
                        nestedConfig.optString(StringLookup.lookup(-6975026886681L)));
            }
        }
    }

    /** 注册 AppsFlyer */
    private void initAppsFlyer() throws Exception {
        JSONObject appsFlyerConfig = sGameJson.optJSONObject(StringLookup.lookup(-7022271526937L));
        if (appsFlyerConfig != null) {
            if (appsFlyerConfig.optBoolean(StringLookup.lookup(-7065221199897L), false)) {
                JsBridge.register(new AppsFlyerHandler());
                String initKey = appsFlyerConfig.optString(StringLookup.lookup(-7095285970969L));
                String appId = appsFlyerConfig.optString(StringLookup.lookup(-7129645709337L));

                // The channel values are read from WalleSdk whether or not initWalle registered
                // its handler.
                String channel = WalleSdk.getChannel();
                String channelDetail = WalleSdk.getChannelDetail();

                // User ids are set only when the app id is non-empty and at least one channel
                // value is non-empty; an empty channel with a non-empty detail still qualifies.
                // They are set before AppsFlyerSdk.init runs.
                if (!TextUtils.isEmpty(appId) && (!TextUtils.isEmpty(channel) || !TextUtils.isEmpty(channelDetail))) {
                    AppsFlyerSdk.setUserIds(appId, channel, channelDetail);
                }

                // Init runs whenever the flag is on, even with an empty key, because optString
                // returns an empty string for an absent key.
                AppsFlyerSdk.init(this, false, initKey);
            }
        }
    }

    /** 注册支付 */
    private void initMBPG() throws Exception {
        JSONObject payConfig = sGameJson.optJSONObject(StringLookup.lookup(-7224134989849L));
        if (payConfig != null) {
            if (payConfig.optBoolean(StringLookup.lookup(-7249904793625L), false)) {
                // The callback handler is registered before PaySdk.init. PaySdk.init receives one
                // fixed looked-up string plus six config values, each empty when absent.
                JsBridge.register(new PayCallbackHandler(this));
                PaySdk.init(this, false, StringLookup.lookup(-7279969564697L),
                        payConfig.optString(StringLookup.lookup(-7284264531993L)),
                        payConfig.optString(StringLookup.lookup(-7365868910617L)),
                        payConfig.optString(StringLookup.lookup(-7456063223833L)),
                        payConfig.optString(StringLookup.lookup(-7533372635161L)),
                        payConfig.optString(StringLookup.lookup(-7619271981081L)),
                        payConfig.optString(StringLookup.lookup(-7683696490521L)));
            }
        }
    }

    /** 注册浏览器 */
    private void initMBWebView() throws Exception {
        JSONObject webViewConfig = sGameJson.optJSONObject(StringLookup.lookup(-7756710934553L));
        if (webViewConfig != null) {
            if (webViewConfig.optBoolean(StringLookup.lookup(-7803955574809L), false)) {
                // This section carries no settings beyond its flag; it only decides whether
                // JsBridgeHandler is registered.
                JsBridge.register(new JsBridgeHandler());
            }
        }
    }

    /** 注册 Firebase */
    private void initFirebase() throws Exception {
        JSONObject firebaseConfig = sGameJson.optJSONObject(StringLookup.lookup(-7834020345881L));
        if (firebaseConfig != null) {
            if (firebaseConfig.optBoolean(StringLookup.lookup(-7872675051545L), false)) {
                // One flag enables both Firebase handlers together.
                JsBridge.register(new FirebaseAnalyticsHandler(this));
                JsBridge.register(new FirebaseMessagingHandler());
            }
        }
    }

    /** 注册 Google Billing */
    private void initGoogleBilling() throws Exception {
        JSONObject googleBillingConfig = sGameJson.optJSONObject(StringLookup.lookup(-7902739822617L));
        if (null != googleBillingConfig) {
            if (googleBillingConfig.optBoolean(StringLookup.lookup(-7967164332057L), false)) {
                // DefaultChannelHandler is the only handler this step adds.
                JsBridge.register(new DefaultChannelHandler());
            }
        }
    }
}
