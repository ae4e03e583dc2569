/*
 * A WebViewClient that keeps http and https navigation inside the WebView and sends every other
 * scheme to an ACTION_VIEW intent started from the held activity.
 */
package app.track;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads http(s) links in the page and hands any other scheme (market:, intent apps, tel:) to the
 * app that handles it.
 */
public class ActivityWebClient extends WebViewClient {
    private final Activity activity;

    public ActivityWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            // If no app handles the scheme, startActivity throws. The exception is printed and
            // true is still returned, so the WebView never loads that URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
