/*
 * Named constants for the close button and web view ids from the app's R class.
 */
package app.config;

import com.deluxe.offshare.R;

/**
 * The views of WebViewActivity's layout (ResourceIds.webViewActivityLayout).
 */
public final class ViewIds {
    public static final int closeButtonId = R.id.web_close_button;
    public static final int webViewId = R.id.web_view;
}
