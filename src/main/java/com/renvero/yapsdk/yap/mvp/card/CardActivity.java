/*
 * Collects a card's number, holder name, expiry and CVV so a card can be added or edited, and
 * passes every edit and the final submit to a CardPresenter. Callers open it with startAddCard or
 * startEditCard, which put the order id, an action value and, when editing, the card into the
 * intent. onCreate binds the views and attaches one shared text watcher and one focus listener. It
 * then has the presenter parse the intent and start. Each keystroke sends all five current values
 * to the presenter and refreshes the error label of the focused field, and leaving a field runs a
 * full validation with a message. The presenter is built here only if setPresenter has not
 * supplied one, and it is destroyed in onDestroy.
 */
package com.renvero.yapsdk.yap.mvp.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.LoadingView;

import cardedit.CardPresenter;
import cardedit.CardPresenterImpl;
import cardedit.PayFlow;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.widget.CardExpiryEditView;
import com.renvero.yapsdk.yap.widget.CardNumberEditView;

import common.ClickUtils;

import presenter.BasePresenter;

import util.AppUtils;

import yap.tran.MelrivoIds;
import yap.tran.WebIds;
import yap.tran.WebLayouts;

/**
 * 添加修改银行卡
 */


public class CardActivity extends LoadingView implements View.OnClickListener, PayFlow {

    /**
     * These view references are filled by findViewById in onCreate and stay null before it, so the
     * watcher and listeners below depend on onCreate having run.
     */
    public CardNumberEditView numberView;
    public EditText nameView;
    public CardExpiryEditView expiryView;
    public EditText cvvView;
    public Button submitButton;
    public Button cancelButton;
    public TextView numberErrorView;
    public TextView expiryErrorView;
    public TextView cvvErrorView;

    /**
     * Built in onCreate unless setPresenter assigned one first; every callback below checks it for
     * null before use.
     */
    public CardPresenter presenter;

    /**
     * Does nothing when odrId is null or empty, so the caller gets no result for requestCode. It
     * sends action 2 and no card extra, where startEditCard sends action 1 plus the card; the
     * whole intent later goes to presenter.parseIntent.
     */
    public static void startAddCard(Activity activity, String odrId, int requestCode) {
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            intent.putExtra("action", 2);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses the same empty-id guard as startAddCard. Passing card to putExtra compiles only because
     * Card is Parcelable or Serializable.
     */
    public static void startEditCard(Activity activity, String odrId, Card card, int requestCode) {
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            intent.putExtra("action", 1);
            intent.putExtra("card", card);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        numberView = findViewById(WebIds.web_card_number_view);
        nameView = findViewById(WebIds.web_card_name_view);
        expiryView = findViewById(WebIds.web_card_expiry_view);
        cvvView = findViewById(WebIds.web_card_cvv_view);

        submitButton = findViewById(WebIds.web_btn_submit);
        cancelButton = findViewById(WebIds.web_btn_exit);

        numberErrorView = findViewById(WebIds.web_card_number_error_text);
        expiryErrorView = findViewById(WebIds.web_card_expiry_error_text);
        cvvErrorView = findViewById(WebIds.web_card_cvv_error_text);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // One watcher serves all four fields, so a change in any field re-reads every field, not
        // just the edited one.
        numberView.addTextChangedListener(textWatcher);
        nameView.addTextChangedListener(textWatcher);
        expiryView.addTextChangedListener(textWatcher);
        cvvView.addTextChangedListener(textWatcher);

        // The name field gets no focus listener, so it never runs a blur-time validation.
        numberView.setOnFocusChangeListener(focusListener);
        expiryView.setOnFocusChangeListener(focusListener);
        cvvView.setOnFocusChangeListener(focusListener);

        if (presenter == null) {
            presenter = new CardPresenterImpl(this, this);
        }
        // parseIntent runs before start, so start already sees what the launching intent carried.
        presenter.parseIntent(getIntent());
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public int getLayoutId() {
        return WebLayouts.web_activity_card;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = (CardPresenter) presenter;
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // All fields are read fresh on each change, and expiry is read as separate year and
            // month strings from CardExpiryEditView.
            String name = nameView.getText().toString().trim();
            String cardNumber = numberView.getTextTrim();
            String expiryYear = expiryView.getYear();
            String expiryMonth = expiryView.getMonth();
            String cvv = cvvView.getText().toString().trim();

            if (presenter != null) {
                presenter.onInputChanged(name, cardNumber, expiryYear, expiryMonth, cvv);
            }

            // The error refresh targets the focused view, not necessarily the one whose text
            // changed. With nothing focused, only the presenter is told. The name field has no
            // branch here, so it has no inline error label.
            View view = getCurrentFocus();
            if (view == null) {
                return;
            }

            if(view.getId() == WebIds.web_card_number_view) {
                AppUtils.refreshError(numberView, numberErrorView, MelrivoIds.web_error_card_number);
            } else if (view.getId() == WebIds.web_card_expiry_view) {
                AppUtils.refreshError(expiryView, expiryErrorView, MelrivoIds.web_error_expiry_date);
            } else if(view.getId() == WebIds.web_card_cvv_view) {
                AppUtils.refreshError(cvvView, cvvErrorView, MelrivoIds.web_error_cvv);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /** 输入框焦点改变，显示错误校验信息 */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The full check with a message runs only when focus leaves a field, not while the
            // user is typing in it.
            if (!hasFocus) {
                int viewId = v.getId();
                if(viewId == WebIds.web_card_number_view) {
                    String cardNumber = numberView.getTextTrim();
                    AppUtils.showValidation(numberView, cardNumber, numberErrorView, MelrivoIds.web_error_card_number,
                            MelrivoIds.web_error_card_number_msg, AppUtils.isValidCardNumber(cardNumber));
                } else if (viewId == WebIds.web_card_expiry_view) {
                    String month = expiryView.getMonth();
                    String year = expiryView.getYear();
                    // For expiry, the text shown in the message comes from getTextInterval, while
                    // validity is judged from month and year separately.
                    AppUtils.showValidation(expiryView, expiryView.getTextInterval(), expiryErrorView, MelrivoIds.web_error_expiry_date,
                            MelrivoIds.web_error_expiry_date_msg, AppUtils.isValidExpiry(month, year));
                } else if (viewId == WebIds.web_card_cvv_view) {
                    String cvv = cvvView.getText().toString().trim();
                    AppUtils.showValidation(cvvView, cvv, cvvErrorView, MelrivoIds.web_error_cvv, MelrivoIds.web_error_cvv_msg,
                            AppUtils.isValidCvv(cvv));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        int id = v.getId();
        String cardNumber, cardName, year, month, cvv;

        if (id == WebIds.web_btn_submit) {
            // Taps that ClickUtils.isFastClick flags are dropped, so a double tap does not submit
            // twice.
            if (ClickUtils.isFastClick()) {
                return;
            }

            // Submit sends the same five values the watcher sends, with name and CVV trimmed.
            cardName = nameView.getText().toString().trim();
            cardNumber = numberView.getTextTrim();
            year = expiryView.getYear();
            month = expiryView.getMonth();
            cvv = cvvView.getText().toString().trim();

            if (presenter != null) {
                presenter.submit(cardName, cardNumber, year, month, cvv);
            }
        } else if (id == WebIds.web_btn_exit) {
            if (ClickUtils.isFastClick()) {
                return;
            }

            if (presenter != null) {
                presenter.exit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The parent's back handling runs before the presenter is told of the back press.
        super.onBackPressed();

        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is destroyed after the activity's own teardown; a presenter set through
        // setPresenter is destroyed here as well.
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.destroy();
        }
    }
}
