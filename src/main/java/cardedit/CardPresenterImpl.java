/*
 * Drives the card form from its launch intent. parseIntent must run before start, because isEdit,
 * pre-filling and validation all read the order id, action and card it stores. start and
 * onInputChanged share isValid, so the submit button follows every edit. Every entry point reads
 * the form through activity, which destroy clears.
 */
package cardedit;

import android.app.Activity;
import android.content.Intent;

import app.payment.DeleteCardRequest;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.card.CardActivity;
import com.renvero.yapsdk.yap.network.response.DeleteCardResponse;

import network.ResponseCallback;

import tran.task.TranTask;

import util.AppUtils;

import yap.tran.MelrivoIds;
import yap.tran.TranService;

/**
 * The add/edit card form. Submit pays with the card and closes the card list too (20002); the exit
 * of an edited card deletes it and has the list reloaded (20001); the exit of a new card just leaves.
 */
public class CardPresenterImpl implements CardPresenter {
    public static final int ACTION_EDIT = 1;

    public CardActivity activity;
    public String orderId;
    public int action;
    /**
     * Null for a new card. A card together with ACTION_EDIT marks an edit.
     */
    public Card card;

    public CardPresenterImpl(CardActivity activity, PayFlow view) {
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        orderId = intent.getStringExtra("odrId");
        action = intent.getIntExtra("action", 0);
        card = intent.getParcelableExtra("card");
    }

    public boolean isEdit() {
        return action == ACTION_EDIT && card != null;
    }

    @Override
    public void start() {
        if (isEdit()) {
            activity.nameView.setText(card.holder);
            activity.numberView.setText(card.cardNumber);
            activity.expiryView.setText(card.expiry);
            // On an edit the cancel button becomes delete, which exit carries out.
            activity.cancelButton.setText(MelrivoIds.web_btn_delete);
        }
        activity.submitButton.setEnabled(isValid(activity.numberView.getTextTrim(), activity.expiryView.getYear(),
                activity.expiryView.getMonth(), activity.cvvView.getText().toString().trim()));
    }

    /** An edited card keeps its saved (masked) number; the expiry and CVV are always checked. */
    public boolean isValid(String number, String year, String month, String cvv) {
        // The saved number is compared with its dashes stripped, so an untouched number field
        // passes without the card number check. A new card always takes that check.
        boolean savedNumber = isEdit() && number.equals(card.cardNumber.replace("-", ""));
        return (savedNumber || AppUtils.isValidCardNumber(number)) && AppUtils.isValidExpiry(month, year) && AppUtils.isValidCvv(cvv);
    }

    @Override
    public void onInputChanged(String name, String number, String year, String month, String cvv) {
        activity.submitButton.setEnabled(isValid(number, year, month, cvv));
    }

    @Override
    public void submit(String name, String number, String year, String month, String cvv) {
        if (activity == null) return;
        // The year is cut to its last two digits. Example: month "07" and year "2027" give
        // "07/27".
        String expiry = month + "/" + year.substring(year.length() - 2);
        // No lifecycle owner: the form closes at once, and the task runs when its order is placed.
        new TranTask.CardTask(number, name, expiry, cvv, isEdit() ? card.token : null).start(orderId, null, null);
        activity.setResult(20002);
        activity.finish();
    }

    @Override
    public void exit() {
        // The activity is copied to a local, so the delete callback still reaches it after destroy
        // clears the field.
        final Activity act = activity;
        TranOdr odr = TranService.getInstance().getTranOdr(orderId);
        if (act == null) return;
        // Without an order there is nothing to delete against, so the form just closes and sets no
        // result.
        if (!isEdit() || odr == null) {
            act.finish();
            return;
        }
        DeleteCardRequest.create(act, odr.getPhoneNumber(), card.cardId, odr.getTranType(TranOption.CARD, null),
                odr.getMid(), TranService.getInstance().isDebug(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response, Object request, boolean fromCache) {
                        // Only a successful delete sets 20001. A failed delete or a network error
                        // still closes the form without a result, so the list is not reloaded.
                        if (response != null && ((DeleteCardResponse) response).isSuc()) act.setResult(20001);
                        act.finish();
                    }

                    @Override
                    public void onFailure(Exception e, Object request) {
                        act.finish();
                    }
                }).execute();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void destroy() {
        // Later submit and exit calls return early once this is null. A delete already in flight
        // still finishes through its local copy.
        activity = null;
    }
}
