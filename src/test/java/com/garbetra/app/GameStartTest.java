/*
 * Asserts what the app's start and the game screen leave behind. After the startup provider runs,
 * GameApplication's sGameJson is null and FinishBridgeHandler's name gets -1 from the bridge, yet
 * the payment plugins are registered. While the game screen lives, PermissionHandler's name gets
 * -2, and after destroy it gets -1. The screen-on flag is set while the screen is resumed and
 * cleared on pause. An activity result routed through TranService ends in a bridge log entry. Both
 * tests read the bridge's answers through status.
 */
package com.garbetra.app;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.order;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import androidx.startup.InitializationProvider;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.bridge.FinishBridgeHandler;
import app.bridge.JsBridge;
import app.bridge.JsBridgeTest;
import app.bridge.handler.PermissionHandler;
import core.TranInfo;
import pay.sdk.PaySdk;
import tranflow.TranCallbackWrapper;
import yap.tran.AppContext;
import yap.tran.TranService;

/** G1 the app's start and G2 the game screen, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @After
    public void tearDown() {
        // JsBridge.enabled is static and the second test turns it on, so it is reset here to keep
        // it from reaching later tests in the same run.
        JsBridge.enabled = false;
    }

    /** The bridge's status for a call of the named handler, as the game's script sends it. */
    static int status(String handlerName) throws Exception {
        // The method name "m" and the null argument are fixed; only the status in the bridge's
        // reply is returned.
        return JsBridgeTest.status(JsBridgeTest.call(handlerName, "m", null));
    }

    @Test
    public void appStartRegistersThePaymentChannelsAndSkipsTheUnparsedConfig() throws Exception {
        // The authority is written out here, whereas AppStart builds it from the package name.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.deluxe.offshare.androidx-startup");
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // the hidden config does not parse: the catch skips every registration after it
        assertNull(GameApplication.sGameJson);
        assertEquals(-1, status(new FinishBridgeHandler().getName()));
        assertFalse(AppContext.getPlugins().isEmpty());
        assertNotNull(AppContext.getPlugin("webpay"));
    }

    @Test
    public void gameScreenRegistersPermissionsKeepsTheScreenOnAndPassesResultsToPaySdk() throws Exception {
        PaySdk.startOrder(new Gson().toJson(order("o-g2"))); // no game screen yet: the order is kept, not started
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = game.get();
        // -2 while the game screen is alive; the same lookup after destroy gives -1.
        assertEquals(-2, status(new PermissionHandler(activity).getName()));
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        game.pause();
        // Pausing clears the bit that resuming set.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        // Enabled before the result is delivered so that the result reaches the bridge and gets
        // logged.
        JsBridge.enabled = true;
        // Registers "o-g2" as paying with request code 996 on this activity, which is the code the
        // activity result below carries.
        TranService.getInstance().payingOrder("o-g2", new TranInfo(activity, new TranCallbackWrapper()), order("o-g2"), 996);
        shadowOf(activity).callOnActivityResult(996, 10002, new Intent().putExtra("odrId", "o-g2"));
        // Only checks that at least one entry appears under the bridge's log tag, not its text.
        waitFor(() -> !ShadowLog.getLogsForTag("CocosJavascriptJavaBridge").isEmpty());
        game.stop().destroy();
        assertEquals(-1, status(new PermissionHandler(activity).getName()));
    }
}
