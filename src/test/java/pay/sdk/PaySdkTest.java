/*
 * Tests the payment bridge from the game's side. Messages built like the game's JS calls go
 * through JsBridge to PayCallbackHandler, which inits the SDK, reports a login and starts an
 * order. TranService.handleActivityResult and PaySdk.onActivityResult turn checkout result codes
 * into calls on the caller's TranOdrCallback and into JS. Each test starts a pay stub server and a
 * host activity. Before a result is handled, the order has to be registered with payingOrder under
 * request code 996.
 */
package pay.sdk;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.cocos.lib.GlobalObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.bridge.JsBridge;
import app.text.StringDecryptor;
import core.TranInfo;
import paystub.PayStubServer;
import strings.StringDecoder;
import tranflow.TranCallbackWrapper;
import yap.config.TranConfig;
import yap.tran.AppContext;
import yap.tran.TranOdrCallback;
import yap.tran.TranService;

/** G15 the payment bridge (init, login report, start order) and P4 the result reaching PaySdk's caller and JS. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private PayStubServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        game = host();
        // Set as the game activity, as CocosActivity does on create; the checkout's start is later
        // looked for on this activity.
        GlobalObject.setActivity(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's JS message to the pay handler; names come from the same tables the handler reads. */
    private static String call(long method, JSONObject params) throws Exception {
        PayCallbackHandler handler = new PayCallbackHandler(RuntimeEnvironment.getApplication());
        // A new handler is made for each call and is registered only after an unregister, so
        // repeated calls in one test leave one registration in place.
        JsBridge.unregister(handler);
        JsBridge.register(handler);
        // The keys, the handler's name and the method name are taken from the same tables the
        // handler decodes with, so the message matches whatever text those tables give.
        return JsBridge.handleMessage(new JSONObject().put(StringDecoder.decode(-755914242073L), handler.getName())
                .put(StringDecoder.decode(-785979013145L), StringDecryptor.decode(method))
                .put(StringDecoder.decode(-824633718809L), params).toString());
    }

    @Test
    public void bridgeInitLoginAndStartOrderReachTranService() throws Exception {
        // Init holds once per process, so the expected channel depends on whether an earlier test
        // already set the config.
        TranConfig before = AppContext.getConfig();
        call(-17179867161L, new JSONObject().put(StringDecryptor.decode(-154618820633L), false)
                .put(StringDecryptor.decode(-184683591705L), "channel-g15"));
        // one init per process: a repeated one changes nothing
        call(-17179867161L, new JSONObject().put(StringDecryptor.decode(-184683591705L), "again"));
        // With no prior config the first init wins and the channel is channel-g15, never again.
        // With a prior config, its channel name stays.
        assertEquals(before == null ? "channel-g15" : before.channelName, AppContext.getConfig().channelName);

        // The login report carries three fields, and the server must receive a login_success event
        // with the same uid u-g15 and phone 98765.
        call(-68719474713L, new JSONObject().put(StringDecryptor.decode(-708669601817L), "m1")
                .put(StringDecryptor.decode(-725849471001L), "u-g15").put(StringDecryptor.decode(-743029340185L), "98765"));
        waitFor(() -> server.events().stream().anyMatch(e -> e.get("event").getAsString().equals("login_success")
                && e.get("uid").getAsString().equals("u-g15") && e.get("phone").getAsString().equals("98765")));

        String answer = call(-38654703641L, new JSONObject().put(StringDecryptor.decode(-682899798041L),
                new Gson().toJson(order("o-g15"))));
        // The start answer is JSON whose status field is 1, and the checkout must then be started
        // from the game activity.
        assertEquals(1, new JSONObject(answer).getInt(StringDecoder.decode(-266287970329L)));
        Intent checkout = startedBy(game);
        assertEquals(NativeActivity.class.getName(), checkout.getComponent().getClassName());
    }

    private static Intent startedBy(Activity activity) throws InterruptedException {
        // peek leaves the intent in place while waiting, and only then is it popped.
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Registers the order as the checkout screen does, then hands handleActivityResult one result. */
    private void result(String odrId, TranOdrCallback callback, int code, Intent data) {
        TranService.getInstance().payingOrder(odrId, new TranInfo(game, new TranCallbackWrapper()), order(odrId), 996);
        TranService.handleActivityResult(odrId, 996, code, data, callback);
    }

    @Test
    public void eachResultReachesTheCallersMethods() {
        List<String> heard = new ArrayList<>();
        TranOdrCallback caller = new TranOdrCallback() {
            public void onSuccess(String id) { heard.add("success " + id); }
            public void onClosed(String id, TranError e) { heard.add("closed " + id + " " + (e == null ? null : e.getCode() + e.getMsg())); }
            public void onResponse(String id, String raw) { heard.add("response " + id + " " + raw); }
        };
        // Worked cases: 10002 and 10005 call onSuccess. 10001 calls onClosed with errCode and
        // errMsg joined as 4declined. 10004 calls onResponse with errMsg as the raw text.
        // RESULT_CANCELED with no data calls onClosed with a null error. A result whose odrId
        // differs from the order's (o6) reaches no method.
        result("o1", caller, 10002, new Intent().putExtra("odrId", "o1"));
        result("o2", caller, 10001, new Intent().putExtra("odrId", "o2").putExtra("errCode", 4).putExtra("errMsg", "declined"));
        result("o3", caller, 10004, new Intent().putExtra("odrId", "o3").putExtra("errMsg", "waiting"));
        result("o4", caller, Activity.RESULT_CANCELED, null);
        result("o5", caller, 10005, new Intent().putExtra("odrId", "o5"));
        result("o6", caller, 10002, new Intent().putExtra("odrId", "other"));
        assertEquals(List.of("success o1", "closed o2 4declined", "response o3 waiting", "closed o4 null", "success o5"), heard);
        // A handled order is removed, which is why each result registers its order again.
        assertNull(TranService.getInstance().getTranOdr("o1"));
    }

    @Test
    public void resultOfTheGamesOrderReachesJs() throws Exception {
        // With the bridge enabled, each result becomes a script passed to
        // CocosJavascriptJavaBridge, which logs it under its tag.
        JsBridge.enabled = true;
        PaySdk.startOrder(new Gson().toJson(order("o-p4")));
        for (int code : new int[]{10002, 10001, 10004}) {
            // The order is registered again before every result, because handling one removes it.
            TranService.getInstance().payingOrder("o-p4", new TranInfo(game, new TranCallbackWrapper()), order("o-p4"), 996);
            PaySdk.onActivityResult(996, code, new Intent().putExtra("odrId", "o-p4").putExtra("errMsg", "m"));
        }
        PaySdk.onActivityResult(996, Activity.RESULT_CANCELED, null);
        // Three codes plus the cancel give four bridge lines in all.
        waitFor(() -> ShadowLog.getLogsForTag("CocosJavascriptJavaBridge").size() == 4);
        waitFor(() -> server.events().stream().map(e -> e.get("event").getAsString()).anyMatch("pay_suc_issued"::equals));
        // A successful result also sends pay_suc_issued to the server with the order id and the
        // uid u1.
        JsonObject issued = server.events().stream().filter(e -> e.get("event").getAsString().equals("pay_suc_issued")).findFirst().get();
        assertEquals("o-p4", issued.get("m_order_id").getAsString());
        assertEquals("u1", issued.get("uid").getAsString());
    }
}
