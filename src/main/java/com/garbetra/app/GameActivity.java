/*
 * Hosts the Cocos game and connects Android callbacks to the JS bridge. onCreate always registers
 * a permission handler. It then reads the ads section of the configuration that GameApplication
 * parsed and registers ad modules only for the ad ids that are present. onDestroy unregisters all
 * four module fields. Activity and permission results are forwarded to static receivers, and the
 * screen is kept on only between onResume and onPause.
 */
package com.garbetra.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosActivity;

import org.json.JSONObject;

import ads.GoogleAdsJsbModule;
import app.bridge.JsBridge;
import app.jsbridge2.PageListenerRegistry;
import consent.ActivityResults;
import app.bridge.handler.PermissionHandler;
import interstitial.GoogleInterstitialJsbModule;
import util.Logger;
import pay.sdk.PaySdk;
import app.plugin.ActivityPlugin;
import app.text.StringLookup;

public class GameActivity extends CocosActivity {

    /**
     * These fields keep the registered instances so onDestroy can unregister the same objects. The
     * ad fields stay null when their ids are missing.
     */
    private PermissionHandler permissionJsbModule;
    private GoogleAdsJsbModule googleAdsJsbModule;
    private GoogleInterstitialJsbModule googleInterstitialJsbModule;
    private ActivityPlugin googleRewardedAdJsbModule;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both receivers, whatever its request code.
        ActivityResults.dispatch(requestCode, resultCode, data);
        PaySdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            permissionJsbModule = new PermissionHandler(this);
            JsBridge.register(permissionJsbModule);

            // GameApplication.sGameJson is set in GameApplication.onCreate. If that parse failed
            // the field is null, this call throws, and the catch below skips all ad registration
            // while the permission handler stays registered.
            JSONObject adsConfig = GameApplication.sGameJson.optJSONObject(StringLookup.lookup(-4299262261273L));
            if (null != adsConfig) {
                // Each flag is true when the config holds a non-empty string for that key. If the
                // key is absent, the flag depends on whether the looked-up fallback is non-empty.
                boolean hasInterstitialId = !TextUtils.isEmpty(adsConfig.optString(StringLookup.lookup(-4316442130457L), StringLookup.lookup(-4428111280153L)));
                boolean hasRewardedId = !TextUtils.isEmpty(adsConfig.optString(StringLookup.lookup(-4432406247449L), StringLookup.lookup(-4544075397145L)));
                // The shared ads module is registered once when either ad kind is configured, so a
                // rewarded-only setup still gets it.
                if (hasInterstitialId || hasRewardedId) {
                    googleAdsJsbModule = new GoogleAdsJsbModule(this);
                    JsBridge.register(googleAdsJsbModule);
                }
                if (hasInterstitialId) {
                    googleInterstitialJsbModule = new GoogleInterstitialJsbModule(this);
                    JsBridge.register(googleInterstitialJsbModule);
                }
                if (hasRewardedId) {
                    googleRewardedAdJsbModule = new ActivityPlugin(this);
                    JsBridge.register(googleRewardedAdJsbModule);
                }
            }
        } catch (Exception err) {
            Logger.error(err, StringLookup.lookup(-4548370364441L));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All four fields are passed here, including any left null because their ids were missing
        // or onCreate threw.
        JsBridge.unregister(permissionJsbModule);
        JsBridge.unregister(googleAdsJsbModule);
        JsBridge.unregister(googleInterstitialJsbModule);
        JsBridge.unregister(googleRewardedAdJsbModule);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These are static calls, so the results reach the receivers without going through the
        // registered PermissionHandler instance.
        PermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PageListenerRegistry.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the clear in onPause, so the screen stays on only while the game is in the
        // foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
