/*
 * Layout resource ids of the payment screens under short names. baseListActivity is the same
 * layout as MelrivoIds.activityLayout.
 */
package yap.tran;

import com.deluxe.offshare.R;

/**
 * Layouts of the payment screens.
 */
public final class WebLayouts {
    public static final int web_activity_native = R.layout.web_activity_native;
    public static final int baseListActivity = R.layout.base_list_activity;
    public static final int nativeListFragment = R.layout.native_list_fragment;
    public static final int nativeListTitle = R.layout.native_list_title;
    public static final int nativeListItem = R.layout.native_list_item;
    public static final int statusFragment = R.layout.status_fragment;
    public static final int webActivity = R.layout.web_activity;
    public static final int web_activity_card = R.layout.web_activity_card;
    public static final int activity_kyc = R.layout.activity_kyc;
}
