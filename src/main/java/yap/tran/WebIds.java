/*
 * Maps the payment screens' view ids to short static names, so code refers to them without R. They
 * cover the list screens, the outcome status view, the web view, the card form and the remaining
 * form inputs and buttons.
 */
package yap.tran;

import com.deluxe.offshare.R;

/**
 * View ids of the payment screens.
 */
public final class WebIds {
    public static final int web_content_layout = R.id.web_content_layout;
    public static final int logo_label_title = R.id.logo_label_title;
    public static final int loadingView = R.id.loadingView;
    public static final int listView = R.id.listView;
    public static final int amountText = R.id.amountText;
    public static final int optionList = R.id.optionList;
    public static final int itemLabel = R.id.itemLabel;
    public static final int itemIcon = R.id.itemIcon;
    public static final int statusText = R.id.statusText;
    public static final int statusIcon = R.id.statusIcon;
    /**
     * One stub per outcome state, in the same three states as WebColors and WebDrawables.
     */
    public static final int successStub = R.id.successStub;
    public static final int pendingStub = R.id.pendingStub;
    public static final int failedStub = R.id.failedStub;
    public static final int closeButton = R.id.closeButton;
    public static final int progressBar = R.id.progressBar;
    public static final int webView = R.id.webView;
    /**
     * The card number, expiry and CVV views each have an error text id below. The name view has
     * none.
     */
    public static final int web_card_number_view = R.id.web_card_number_view;
    public static final int web_card_name_view = R.id.web_card_name_view;
    public static final int web_card_expiry_view = R.id.web_card_expiry_view;
    public static final int web_card_cvv_view = R.id.web_card_cvv_view;
    public static final int web_card_number_error_text = R.id.web_card_number_error_text;
    public static final int web_card_expiry_error_text = R.id.web_card_expiry_error_text;
    public static final int web_card_cvv_error_text = R.id.web_card_cvv_error_text;
    public static final int web_btn_submit = R.id.web_btn_submit;
    public static final int web_btn_exit = R.id.web_btn_exit;
    public static final int name_layout = R.id.name_layout;
    public static final int email_layout = R.id.email_layout;
    public static final int submit_button = R.id.submit_button;
    public static final int top_title = R.id.top_title;
    public static final int back_ic = R.id.back_ic;
}
