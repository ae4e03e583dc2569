/*
 * Registers bridge handlers with the static JsBridge and drives them through JsBridgeTest's call,
 * status and scripts helpers, checking the status each call answers and how many scripts reach JS.
 * Every handler goes through register, which records it so tearDown can unregister it and switch
 * the bridge's enabled flag off. Both the registry and the flag are static, so anything left
 * behind would leak into later tests. Script counts are always compared as a delta from a count
 * taken just before, because the counter is shared across tests.
 */
package app.bridge.handler;

import static app.bridge.JsBridgeTest.call;
import static app.bridge.JsBridgeTest.data;
import static app.bridge.JsBridgeTest.scripts;
import static app.bridge.JsBridgeTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.PackageManager;

import app.bridge.BridgeHandler;
import app.bridge.FinishBridgeHandler;
import app.bridge.JsBridge;
import app.bridge.JsBridgeTest;
import app.text.StringLookup;
import app.text.StringTable2;

import com.cocos.lib.CocosActivity;
import com.garbetra.app.AppInfoJsbModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    /**
     * Handlers this test instance put into the static bridge registry; tearDown walks this list to
     * take them out again.
     */
    private final List<BridgeHandler> registered = new ArrayList<>();

    /**
     * A handler is recorded only after JsBridge.register returns, so one whose registration throws
     * is never unregistered. The handler is returned so a caller can register and keep it in one
     * expression.
     */
    private BridgeHandler register(BridgeHandler handler) throws Exception {
        JsBridge.register(handler);
        registered.add(handler);
        return handler;
    }

    @After
    public void tearDown() {
        for (BridgeHandler handler : registered) {
            JsBridge.unregister(handler);
        }
        // Turned off here because a test that enabled script dispatch would otherwise leave it on
        // for the next test.
        JsBridge.enabled = false;
    }

    /**
     * Every method of these handlers is chosen by the hash of its hidden name, which no stand-in
     * placeholder has: the bridge answers -2 (G4 finish/enable, G5-G11).
     */
    @Test
    public void hashChosenMethodsAnswerUnsupported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume before PermissionHandler
        // receives it.
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // Each row holds a handler at index 0, followed by the method names to call on it; any
        // number of names may follow.
        Object[][] calls = {
                {new FinishBridgeHandler(), StringDecoder.decode(-85899343897L), StringDecoder.decode(-34359736345L)},
                {new ActivityDataHandler(app, CocosActivity.class), StringTable2.decode(-9874129811481L)},
                {new AppLaunchHandler(), StringTable2.decode(-16325170690073L), StringTable2.decode(-16363825395737L)},
                {new ClipboardHandler(), StringTable2.decode(-14229226649625L), StringTable2.decode(-14190571943961L)},
                {new DeviceInfoHandler(app), StringTable2.decode(-11330123724825L), StringTable2.decode(-11368778430489L)},
                {new NetworkHandler(app), StringTable2.decode(-12790412605465L), StringTable2.decode(-12846247180313L)},
                {new PermissionHandler(activity), StringTable2.decode(-15569256445977L), StringTable2.decode(-15655155791897L), StringTable2.decode(-15814069581849L)},
                {new WindowHandler(), StringTable2.decode(-11029476014105L), StringTable2.decode(-10952166602777L)},
        };
        // The inner loop starts at index 1 so the handler itself is skipped.
        for (Object[] handlerCalls : calls) {
            BridgeHandler handler = register((BridgeHandler) handlerCalls[0]);
            for (int i = 1; i < handlerCalls.length; i++) {
                // The handler's name is the assertion message, so a failure shows which row
                // answered something other than -2.
                assertEquals(handler.getName(), -2, status(call(handler.getName(), (String) handlerCalls[i], new JSONObject())));
            }
        }
        // The reachability check is asynchronous: through invoke, its -2 comes back as a script.
        JsBridge.enabled = true;
        int before = scripts();
        // calls[5][0] is the NetworkHandler row. The message goes through invoke rather than call,
        // so its answer is expected as exactly one more script instead of a return value.
        JsBridge.invoke(JsBridgeTest.message(((BridgeHandler) calls[5][0]).getName(), StringTable2.decode(-12996571035673L), new JSONObject()));
        assertEquals(before + 1, scripts());
    }

    /** G5: the game screen's start and stop are logged to JS. */
    @Test
    public void launchInfoHandlerLogsGameScreenStartAndStop() throws Exception {
        // The handler is registered before the game activity is built, so it is in place for the
        // whole lifecycle.
        register(new ActivityDataHandler(RuntimeEnvironment.getApplication(), CocosActivity.class));
        JsBridge.enabled = true;
        int before = scripts();
        // setup() runs create, start and resume, and exactly one script is expected from that
        // sequence.
        ActivityController<CocosActivity> game = Robolectric.buildActivity(CocosActivity.class).setup();
        assertEquals(before + 1, scripts());
        // Pausing and then stopping adds exactly one more script, two in all since the count was
        // taken.
        game.pause().stop();
        assertEquals(before + 2, scripts());
    }

    /** G10: the permission result reaches JS after onRequestPermissionsResult, as GameActivity forwards it. */
    @Test
    public void permissionResultGoesToJs() throws Exception {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        register(new PermissionHandler(activity));
        JsBridge.enabled = true;
        int before = scripts();
        String[] permissions = {"android.permission.CAMERA"};
        int[] results = {PackageManager.PERMISSION_GRANTED};
        // Request code 1 produces no script, while 8888 does, so the result is forwarded only for
        // that request code.
        PermissionHandler.onRequestPermissionsResult(1, permissions, results);
        assertEquals(before, scripts());
        PermissionHandler.onRequestPermissionsResult(8888, permissions, results);
        assertEquals(before + 1, scripts());
    }

    /** G12: the game info's base JSON is hidden and does not parse, so the answer is status 1 with no data. */
    @Test
    public void gameInfo() throws Exception {
        // AppInfoJsbModule is itself a BridgeHandler, so it goes through the same register and is
        // unregistered in tearDown.
        BridgeHandler info = register(new AppInfoJsbModule(RuntimeEnvironment.getApplication()));
        JSONObject answer = call(info.getName(), StringLookup.lookup(-21474834457L), new JSONObject());
        assertEquals(1, status(answer));
        assertNull(data(answer));
        // A method name the module does not know, such as "other", answers -2.
        assertEquals(-2, status(call(info.getName(), "other", new JSONObject())));
    }
}
