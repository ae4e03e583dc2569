package com.renvero.yapsdk.yap.mvp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvero.yapsdk.yap.mvp.CheckoutTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** P13: the pay page stays inside, other apps' links go out, back returns the order id. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void linksAndBack() {
        // Robolectric's WebView shadow only records the URL it is given, so nothing needs to
        // answer at this address.
        String page = "http://127.0.0.1:9/pay/o1";
        Intent intent = new Intent().putExtra("web_url", page).putExtra("tranOdr", CheckoutTestSupport.order("W1"))
                .putExtra("odr_id", "o1").putExtra("channel", "webpay").putExtra("p_mid_group", "g");
        WebActivity activity = CheckoutTestSupport.open(WebActivity.class, intent).get();
        WebView webView = activity.webView;
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);

        // false means the WebView loads the step itself, so no activity may be started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1:9/pay/o1/step"));
        assertEquals(null, shadow.getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://pay?pa=x#Intent;scheme=upi;package=com.example.upiapp;end"));
        Intent out = shadow.getNextStartedActivity();
        assertEquals("upi://pay?pa=x", out.getDataString());
        assertEquals("com.example.upiapp", out.getPackage());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The new-task bit is tested by masking, since other flags may also be set.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(client.shouldOverrideUrlLoading(webView, "upi://pay?pa=y"));
        out = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("upi://pay?pa=y", out.getDataString());

        // Back is the page's way out, and it answers success (10002) with the order id from the
        // tranOdr extra.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(10002, shadow.getResultCode());
        assertEquals("W1", shadow.getResultIntent().getStringExtra("odrId"));
    }
}
