/*
 * Drives JsKit's builder and its page. A full-screen page opens through the host's startActivity,
 * and a translucent popup is added on top of the host's content. Page events are called through
 * the JavaScript interface named "JsBridge", and each answer is read as the last script the
 * WebView evaluated. The builder's listener records every callback as "code:data" in events, so
 * tests can check which callbacks happened and in what order.
 */
package com.calvenia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.jsbridge.JsBridgeHandler;
import app.jsbridge2.JsBridge;
import app.jsbridge2.JsBridgeSession;
import app.jsbridge2.WebContainerView;
import app.text.StringDecryptorAlt;
import com.calvenia.jsbridge.events.ShareAppEvent;
import com.calvenia.jsbridge.model.JsConfig;
import com.calvenia.jsbridge.view.JSWebView;
import com.calvenia.jsbridge.view.JSWebViewActivity;
import com.cocos.lib.GlobalObject;
import com.deluxe.offshare.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import strings.StringDecoder;
import ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class JsKitPageTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host activity and empty event
     * list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private JsKit.Builder builder(String url) {
        // The uid header entry is later expected inside the X-CLIENT-PARAMS request header.
        return new JsKit.Builder(host, url).setJsBridgeName("JsBridge").setHeaderParamMap(Collections.singletonMap("uid", "7"))
                .setCallBackListener((code, data) -> {
                    events.add(code + ":" + data);
                    return Unit.INSTANCE;
                });
    }

    /** The page that the host's last startActivity opens. */
    private JSWebViewActivity openedPage() {
        // getNextStartedActivity consumes the intent, so one start yields exactly one page.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the captured intent so it receives the builder's extras.
        return Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
    }

    private static JSWebView webView(Activity page) {
        // The web view is the first child of the page's container.
        return (JSWebView) ((FrameLayout) page.findViewById(R.id.js_web_container)).getChildAt(0);
    }

    /** Calls a page event as the page's script does; gives the script the app ran in answer. */
    private static String callAppFunc(JSWebView webView, String name, String data, int eventId) {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge")).callAppFunc(name, data, eventId);
        // Answers are posted to the main looper, so it is idled before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void assertAnswer(String js, String... parts) {
        assertTrue(js, js.startsWith("javascript:onAppFunctionCallback("));
        // Parts are searched with their quotes escaped, as they appear inside the script's string
        // argument. For example, "data":"hello" is looked for as \"data\":\"hello\".
        for (String part : parts) assertTrue(js, js.contains(part.replace("\"", "\\\"")));
    }

    @Test
    public void k1_fullScreenPageFromBuilder() {
        builder("https://page.test/a").setIsFullScreen(true).startWebView();
        JSWebView webView = webView(openedPage());
        assertEquals("https://page.test/a", shadowOf(webView).getLastLoadedUrl());
        String header = shadowOf(webView).getLastAdditionalHttpHeaders().get("X-CLIENT-PARAMS");
        // Besides the builder's uid, the header carries ver "1.0" and verc "1".
        assertTrue(header, header.contains("\"uid\":\"7\"") && header.contains("\"ver\":\"1.0\"") && header.contains("\"verc\":\"1\""));
    }

    @Test
    public void k1_fullScreenPageFromJsBridgeHandler() throws Exception {
        GlobalObject.setActivity(host);
        app.bridge.JsBridge.unregister(new JsBridgeHandler());
        app.bridge.JsBridge.register(new JsBridgeHandler());
        JSONObject options = new JSONObject().put(StringDecryptorAlt.decodeId(-644245092377L), "https://page.test/g")
                .put(StringDecryptorAlt.decodeId(-665719928857L), "JsBridge");
        // The options go in as JSON text rather than an object, and the second parameter's pub
        // entry is expected in the header.
        JSONObject params = new JSONObject().put(StringDecryptorAlt.decodeId(-240518166553L), options.toString())
                .put(StringDecryptorAlt.decodeId(-304942675993L), "{\"pub\":\"p1\"}");
        JSONObject message = new JSONObject().put(StringDecoder.decode(-755914242073L), new JsBridgeHandler().getName())
                .put(StringDecoder.decode(-785979013145L), StringDecryptorAlt.decodeId(-51539605529L))
                .put(StringDecoder.decode(-824633718809L), params);
        String answer = app.bridge.JsBridge.handleMessage(message.toString());
        // Status 1 means the bridge accepted the call.
        assertEquals(1, new JSONObject(answer).getInt(StringDecoder.decode(-266287970329L)));
        JSWebView webView = webView(openedPage());
        assertEquals("https://page.test/g", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().get("X-CLIENT-PARAMS").contains("\"pub\":\"p1\""));
    }

    @Test
    public void k2_translucentPopupOpensAndCloses() {
        JsKit.Builder builder = builder("https://page.test/pop").setIsTranslucent(true);
        builder.startWebView();
        FrameLayout content = host.findViewById(android.R.id.content);
        // The popup is the last child added to the host's content frame.
        WebContainerView popup = (WebContainerView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://page.test/pop", shadowOf((JSWebView) popup.getChildAt(0)).getLastLoadedUrl());
        builder.finishWebView();
        // finishWebView detaches the popup and reports one close event with code 1001.
        assertNull(popup.getParent());
        assertEquals(Collections.singletonList("1001:closePage"), events);
    }

    @Test
    public void k7_dataToPageThenFinish() {
        JsKit.Builder builder = builder("https://page.test/k7");
        builder.startWebView();
        JSWebViewActivity page = openedPage();
        builder.sendDataToWeb("hello", 9);
        shadowOf(Looper.getMainLooper()).idle();
        // The data and event id 9 reach the page as a publicEvent response script.
        assertAnswer(shadowOf(webView(page)).getLastEvaluatedJavascript(), "\"publicResponseEvent\"", "\"data\":\"hello\"", "\"eventId\":9");
        builder.finishWebView();
        // For a full-screen page, finishWebView finishes the page activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void k8_pageEvents() {
        builder("https://page.test/k8").startWebView();
        JSWebViewActivity page = openedPage();
        JSWebView webView = webView(page);
        assertAnswer(callAppFunc(webView, "copyClipboard", "{\"copyStr\":\"code42\"}", 3),
                "\"copyClipboardResponse\"", "\"result\":true", "\"eventId\":3");
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("code42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The page's own package counts as installed, while an unknown package is reported as not
        // installed.
        assertAnswer(callAppFunc(webView, "queryAppInstall", page.getPackageName(), 4), "\"queryAppInstallResponse\"", "\"installed\":true");
        assertAnswer(callAppFunc(webView, "queryAppInstall", "no.such.app", 5), "\"installed\":false", "\"eventId\":5");
        // With visible set to false, the back button becomes GONE.
        callAppFunc(webView, "setBackBtnVisible", "{\"visible\":false,\"gravity\":0}", 6);
        assertEquals(View.GONE, page.findViewById(ViewIds.backBtn).getVisibility());
        // The deeplink is started as a view of its uri.
        assertAnswer(callAppFunc(webView, "wakeApp", "{\"deeplink\":\"https://other.test/x\"}", 7), "\"wakeAppResponse\"", "\"data\":true");
        assertEquals(Uri.parse("https://other.test/x"), shadowOf(page).getNextStartedActivity().getData());
        // An empty package name sends the share url as the EXTRA_TEXT of the started intent.
        callAppFunc(webView, "shareApp", "{\"package_name\":\"\",\"share_url\":\"https://s.test\"}", 8);
        assertEquals("https://s.test", shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        callAppFunc(webView, "publicEvent", "ping", 9);
        callAppFunc(webView, "closePage", "", 10);
        assertTrue(page.isFinishing());
        // Only these four calls reach the listener, in the order they ran. Copying reports 1006
        // with the copied text, publicEvent reports its event id 9 with its data, and closing
        // reports 1001.
        assertEquals(Arrays.asList("1006:code42", "1005:", "9:ping", "1001:closePage"), events);
    }

    @Test
    public void k8_shareToastOfMissingAppShowsOnceAfterGc() {
        builder("https://page.test/share").startWebView();
        JSWebView webView = webView(openedPage());
        String share = "{\"package_name\":\"whatsapp\",\"share_url\":\"https://s.test\"}";
        callAppFunc(webView, "shareApp", share, 1);
        // Runs garbage collection until a freshly made, weakly held object is cleared, so at least
        // one collection happens between the two shares.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) System.gc();
        callAppFunc(webView, "shareApp", share, 2);
        // Sharing to the missing app twice shows only one toast, even with a collection in
        // between.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void k8_shareToAppWithoutActivityReturns() {
        // The session has no activity, so the call returns without showing a toast.
        new ShareAppEvent(new JsBridgeSession(new JsConfig())).onCall("shareApp", "{\"package_name\":\"whatsapp\",\"share_url\":\"https://s.test\"}", 1);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void k8_requestPermission() {
        builder("https://page.test/perm").startWebView();
        JSWebViewActivity page = openedPage();
        JSWebView webView = webView(page);
        // Camera is granted beforehand, so the request answers result 0 without asking.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertAnswer(callAppFunc(webView, "requestPermission", "{\"permissionName\":[\"android.permission.CAMERA\"]}", 11),
                "\"requestPermissionResponse\"", "\"result\":0", "\"eventId\":11");
        // Audio is not granted, so the page asks for it with request code 1002.
        callAppFunc(webView, "requestPermission", "{\"permissionName\":[\"android.permission.RECORD_AUDIO\"]}", 12);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1002, asked.requestCode);
        // Forwarding the denial answers result -1 under event id 12.
        page.onRequestPermissionsResult(1002, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswer(shadowOf(webView).getLastEvaluatedJavascript(), "\"requestPermissionResponse\"", "\"result\":-1", "\"eventId\":12");
    }
}
