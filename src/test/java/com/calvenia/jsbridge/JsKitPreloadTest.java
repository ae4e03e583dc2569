/*
 * Drives the kit's preloading against the local WebKitHosts server. init points the remote
 * config's share, share-config and resource-manifest addresses at that server before JsKit.init
 * runs. The tests then check that the manifest served at resinfo_other_md5.json is not taken up
 * while resinfo.json is, that the scene config and the share index page are fetched and written to
 * disk, and that the share popup is limited to one per screen. Each wait goes through until, which
 * pumps the main looper while background work finishes. JsKit is a singleton, so its held ResInfo
 * and cached files carry over from one call to the next within a test.
 */
package com.calvenia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.jsbridge2.ResInfoParser;
import app.jsbridge2.ShareConfigFetcher;
import app.jsbridge2.ShareSceneUrls;
import app.jsbridge2.WebContainerView;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.model.ResInfo;
import com.calvenia.jsbridge.sharepopup.ShareScene;
import com.calvenia.jsbridge.view.JSWebView;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import webhosts.WebKitHosts;

@RunWith(RobolectricTestRunner.class)
public class JsKitPreloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single-entry map passed unchanged to both the scene-config fetch and the share-index
     * preload.
     */
    private final Map<String, String> params = Collections.singletonMap("uid", "7");
    private WebKitHosts hosts;

    /** The kit's caller's part: the app and the hosts' addresses (here the stand-in's). */
    @Before
    public void init() throws Exception {
        // Each test gets a fresh server object, and stop() shuts it down after the test.
        hosts = new WebKitHosts();
        JsRemoteConfig.Builder remote = new JsRemoteConfig.Builder();
        // The share host gets a trailing slash and the config host does not; the popup URL is
        // later expected as base + "/fissionPopup/invite".
        remote.setShareHost(hosts.base() + "/");
        remote.setShareConfigHost(hosts.base());
        remote.setResFetchUrl(hosts.base() + "/resinfo.json");
        JsKit.init(new JsBridgeConfig(app), remote.build());
    }

    @After
    public void stop() {
        hosts.stop();
    }

    /**
     * Polls for at most 10 s, idling the main looper and sleeping 20 ms between checks so that
     * callbacks posted by background work get to run. The condition is read once more after the
     * loop, so a timeout fails the test through assertTrue.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** One resource preload of the manifest at path; gives what the kit then holds. */
    private ResInfo preload(String path) throws InterruptedException {
        // A new object compared by reference, so any value the kit stores afterwards ends the
        // wait, including null from a refused manifest.
        ResInfo pending = new ResInfo(0, "pending", 0, null);
        JsKit.INSTANCE.setResInfo(pending);
        JsKit.startPreLoad(app, hosts.base() + path, false);
        // Reference inequality, not equals: a manifest equal in content to the sentinel still
        // counts as a change.
        until(() -> JsKit.INSTANCE.getResInfo() != pending);
        return JsKit.INSTANCE.getResInfo();
    }

    private File indexFile() {
        return new File(ShareSceneUrls.INSTANCE.getCachedIndexPath(hosts.base() + "/fissionPopup/invite"));
    }

    @Test
    public void k4_resourcePreloadChecksMd5() throws Exception {
        ResInfo refused = preload("/resinfo_other_md5.json");
        // The refused manifest leaves either nothing or a ResInfo whose lastTime differs from the
        // server's.
        assertTrue(refused == null || refused.getLastTime() != hosts.lastTime);
        assertEquals(hosts.lastTime, preload("/resinfo.json").getLastTime());
        assertTrue(JsKit.INSTANCE.canUseCache());
        // Exactly two zip downloads: the refused manifest's zip is fetched too, so the refusal
        // happens after the download.
        assertEquals(2, hosts.requests.stream().filter("/res/resfile.zip"::equals).count());
    }

    @Test
    public void k4_emptyDataListUsesNoCache() {
        // Status 1 and lasttime 1, but an empty data list, which is enough for canUseCache to
        // answer false.
        JsKit.INSTANCE.setResInfo(ResInfoParser.INSTANCE.parseResInfo("{\"status\":1,\"msg\":\"ok\",\"lasttime\":1,\"data\":[]}"));
        assertFalse(JsKit.INSTANCE.canUseCache());
    }

    @Test
    public void k5_sceneConfigFetchedAndCached() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        ShareConfigFetcher.INSTANCE.fetchSceneConfig(params, () -> {
            done.set(true);
            return Unit.INSTANCE;
        });
        until(done::get);
        // The fetched config must hold scene "invite" with popup ids exactly ["p1"]; equals on the
        // list also checks order and length.
        assertTrue(ShareConfigFetcher.INSTANCE.getSceneConfig().getData().stream()
                .anyMatch(s -> s.getSceneId().equals("invite") && s.getPopupIds().equals(Collections.singletonList("p1"))));
        // The same config is written to cacheDir/scene_config, so the cached text must name the
        // scene too.
        String cached = new String(Files.readAllBytes(new File(ShareConfigFetcher.INSTANCE.getCacheDir(), "scene_config").toPath()));
        assertTrue(cached, cached.contains("\"invite\""));
    }

    @Test
    public void k6_shareIndexSaved() throws Exception {
        JsKit.startPreLoadShareIndex(params);
        // The index path is derived from the popup URL by ShareSceneUrls; the wait ends once the
        // file exists.
        until(() -> indexFile().exists());
        assertTrue(new String(Files.readAllBytes(indexFile().toPath())).contains("js/share.js"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void k3_sharePopupShowsOneAtATime() throws Exception {
        preload("/resinfo.json");
        JsKit.startPreLoadShareIndex(params);
        until(() -> indexFile().exists());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = screen.get();
        JsKit.Builder first = new JsKit.Builder(host, "").setJsBridgeName("JsBridge");
        // 0 when the popup opens; a second builder on the same activity gets 2 while the first
        // popup is still up.
        assertEquals(0, first.startShareView(new ShareScene("invite")));
        assertEquals(2, new JsKit.Builder(host, "").startShareView(new ShareScene("invite")));
        FrameLayout content = host.findViewById(android.R.id.content);
        // The popup is the content frame's last child, a WebContainerView whose first child is the
        // JSWebView.
        JSWebView webView = (JSWebView) ((WebContainerView) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(hosts.base() + "/fissionPopup/invite", url);
        // the page's own script is served from the downloaded resource zip
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The "\A" delimiter makes the Scanner return the whole stream as one token.
        String script = new Scanner(client.shouldInterceptRequest(webView, url + "/js/share.js").getData()).useDelimiter("\\A").next();
        assertTrue(script, script.contains("callAppFunc"));
        first.finishWebView();
        // After finishWebView the same screen can open a popup again.
        assertEquals(0, new JsKit.Builder(host, "").startShareView(new ShareScene("invite")));
        // the popup goes with its screen, so a new screen may show one
        screen.destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Gets 0 even though the popup opened on the old screen was never finished.
        assertEquals(0, new JsKit.Builder(next, "").startShareView(new ShareScene("invite")));
    }
}
