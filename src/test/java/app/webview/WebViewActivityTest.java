/*
 * Opens WebViewActivity with a url extra and checks that its WebView loaded that url and that its
 * close button finishes the screen. Building the activity with no extras must finish it during
 * setup.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.config.ViewIds;
import app.text.StringTable2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /** G16: the browser screen loads its url and its close button finishes it; no extras, no screen. */
    @Test
    public void opensUrlAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(StringTable2.decode(-519691040793L), "http://127.0.0.1/page.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The view ids come from ViewIds, not from generated resources.
        WebView webView = activity.findViewById(ViewIds.webViewId);
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(ViewIds.closeButtonId).performClick();
        assertTrue(activity.isFinishing());

        // With no extras, the screen finishes straight away.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }
}
