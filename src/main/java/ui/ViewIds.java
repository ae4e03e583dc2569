/*
 * Exposes the web page's back button id under a short name.
 */
package ui;

import com.deluxe.offshare.R;

/** Ids of the web kit's page (JSWebViewActivity's layout). */
public final class ViewIds {
    public static final int backBtn = R.id.js_back_btn;
}
