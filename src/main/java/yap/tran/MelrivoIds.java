/*
 * Collects the string and layout resource ids of the payment screens under short names.
 * activityLayout points at the same base_list_activity layout as WebLayouts.baseListActivity.
 */
package yap.tran;

import com.deluxe.offshare.R;

/**
 * Strings and the wallet list layout of the payment screens.
 */
public final class MelrivoIds {
    public static final int activityLayout = R.layout.base_list_activity;
    public static final int TITLE = R.string.melrivo_title;
    public static final int popularHeader = R.string.popularHeader;
    public static final int allHeader = R.string.allHeader;
    public static final int web_title_nb = R.string.web_title_nb;
    public static final int web_title_card_option = R.string.web_title_card_option;
    public static final int add_card = R.string.add_card;
    public static final int web_btn_delete = R.string.web_btn_delete;
    /**
     * Card errors come in pairs, a short field error and its _msg text. There is one pair each for
     * the number, expiry and CVV fields, whose views are in WebIds.
     */
    public static final int web_error_card_number = R.string.web_error_card_number;
    public static final int web_error_card_number_msg = R.string.web_error_card_number_msg;
    public static final int web_error_expiry_date = R.string.web_error_expiry_date;
    public static final int web_error_expiry_date_msg = R.string.web_error_expiry_date_msg;
    public static final int web_error_cvv = R.string.web_error_cvv;
    public static final int web_error_cvv_msg = R.string.web_error_cvv_msg;
    public static final int yearFormat = R.string.yearFormat;
    public static final int kyc_title = R.string.kyc_title;
    public static final int email_error = R.string.email_error;
    public static final int web_title_native = R.string.web_title_native;
    public static final int web_pay_with_option = R.string.web_pay_with_option;
    public static final int amountFormat = R.string.amountFormat;
    public static final int historyTitle = R.string.historyTitle;
    /**
     * Outcome strings for success, pending and failure: the same three states as WebColors and
     * WebDrawables.
     */
    public static final int statusSuccessful = R.string.statusSuccessful;
    public static final int statusPending = R.string.statusPending;
    public static final int statusFailed = R.string.statusFailed;
}
