/*
 * Drives UpdateActionHandler through the static JsBridge. It asks for the download directory,
 * downloads an APK from a loopback HTTP server into it, checks the file exists, and requests an
 * install. The handler finds the activity through GlobalObject, so the activity is set first, and
 * the finally block undoes every static change: the server, the registration, the enabled flag and
 * the activity.
 */
package app.update;

import static app.bridge.JsBridgeTest.call;
import static app.bridge.JsBridgeTest.data;
import static app.bridge.JsBridgeTest.scripts;
import static app.bridge.JsBridgeTest.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.bridge.JsBridge;
import app.text.StringTable;

import com.cocos.lib.GlobalObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /** G13: download from a loopback server into the cache dir, check it exists, install it. */
    @Test
    public void downloadExistsCacheDirInstall() throws Exception {
        // A fixed seed makes the 100000 bytes the same on every run, and they are compared byte
        // for byte after the download.
        byte[] apk = new byte[100_000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free loopback port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The full length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalObject.setActivity(activity);
        UpdateActionHandler handler = new UpdateActionHandler();
        JsBridge.register(handler);
        JsBridge.enabled = true;
        try {
            String name = handler.getName();
            // The first call answers with a directory, which must equal the activity's external
            // files directory.
            String dir = data(call(name, StringTable.get(-846108555289L), new JSONObject())).getString(StringTable.get(-1138166331417L));
            assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), dir);

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            JSONObject download = new JSONObject().put(StringTable.get(-1159641167897L), url).put(StringTable.get(-1224065677337L), "game.apk")
                    .put(StringTable.get(-1279900252185L), dir).put(StringTable.get(-1361504630809L), "update1");
            // Status 1 only acknowledges the request. The file is written in the background, so
            // the loop below polls for it for up to ten seconds.
            assertEquals(1, status(call(name, StringTable.get(-940597835801L), download)));
            File file = new File(dir, "game.apk");
            for (long end = System.currentTimeMillis() + 10_000; !file.exists() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // The download produced at least one script for JS.
            assertTrue(scripts() > 0);
            JSONObject exists = new JSONObject().put(StringTable.get(-1443109009433L), dir).put(StringTable.get(-1498943584281L), "game.apk");
            assertTrue(data(call(name, StringTable.get(-996432410649L), exists)).getBoolean(StringTable.get(-1580547962905L)));
            // With an empty file name, the existence check answers false.
            exists.put(StringTable.get(-1498943584281L), "");
            assertFalse(data(call(name, StringTable.get(-996432410649L), exists)).getBoolean(StringTable.get(-1580547962905L)));

            call(name, StringTable.get(-1082331756569L), new JSONObject().put(StringTable.get(-1597727832089L), file.getPath()));
            // The install request shows up as the next activity the host started.
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(StringTable.get(-1657857374233L), install.getAction());
            assertEquals(StringTable.get(-1945620183065L), install.getData().getAuthority());
            // The intent's data is a uri under a provider authority with the path
            // "/update/game.apk", not the file's absolute path.
            assertEquals("/update/game.apk", install.getData().getPath());
            // The read grant lets the activity receiving the intent open that uri.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            server.stop(0);
            JsBridge.unregister(handler);
            JsBridge.enabled = false;
            GlobalObject.setActivity(null);
        }
    }
}
