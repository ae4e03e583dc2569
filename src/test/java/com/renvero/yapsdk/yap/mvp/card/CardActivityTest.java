/*
 * Drives CardActivity directly from intents carrying "odrId" and "action", on top of a checkout
 * opened through startTran, with its own PayStubServer in each test. One test checks the fields'
 * formatting and their error messages. Another pays with two typed cards and one saved card,
 * checking what reaches the server and what the caller hears. Further tests cover the form's exit
 * button when adding or editing a card, and pasting digits into the card number field.
 */
package com.renvero.yapsdk.yap.mvp.card;

import static com.renvero.ChannelTestSupport.answer;
import static com.renvero.ChannelTestSupport.started;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.count;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;
import com.renvero.yapsdk.yap.widget.CardNumberEditView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

import paystub.PayStubServer;

/** P11: the card form formats and checks its fields, pays with the card through fcweb, and its exit. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    private final PayStubServer server;

    public CardActivityTest() throws Exception {
        // JUnit creates a new instance for each test method, so every test starts its own server,
        // and tearDown stops it.
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CardActivity form(Intent intent) {
        CardActivity form = open(CardActivity.class, intent).get();
        return form;
    }

    /**
     * The error text counts only while its view is visible; null means no error is shown.
     */
    private static String error(TextView view) {
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void leave(CardActivity form, View field) {
        // Calls the form's focus listener directly with hasFocus false, which is when a field's
        // check runs.
        form.focusListener.onFocusChange(field, false);
    }

    private static void click(View button) {
        // Moves the shadow clock one second ahead of the previous click before each click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
    }

    @Test
    public void formatsAndChecksEachField() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("K1"))).get();
        // Action 2 opens the form for a new card; action 1 with a "card" extra opens it for
        // editing.
        CardActivity form = form(new Intent(checkout, CardActivity.class).putExtra("odrId", "K1").putExtra("action", 2));

        form.numberView.setText("4111111111111112");
        // Typed digits are regrouped in fours with "-"; this number, ending in 2, is then rejected
        // on leaving the field.
        assertEquals("4111-1111-1111-1112", form.numberView.getText().toString());
        leave(form, form.numberView);
        assertEquals("Invalid card number", error(form.numberErrorView));
        form.numberView.setText("");
        leave(form, form.numberView);
        assertEquals("Enter the card number", error(form.numberErrorView));
        form.expiryView.setText("1330");
        // "1330" is shown as "13/30", and month 13 is rejected.
        assertEquals("13/30", form.expiryView.getText().toString());
        leave(form, form.expiryView);
        assertEquals("Invalid expiry date", error(form.expiryErrorView));
        form.cvvView.setText("12");
        leave(form, form.cvvView);
        assertEquals("Invalid CVV", error(form.cvvErrorView));
        shadowOf(form).setCurrentFocus(form.cvvView);
        form.cvvView.setText("");
        // With focus still on the CVV field, clearing it shows the error straight away, without
        // leaving the field.
        assertEquals("Enter the CVV", error(form.cvvErrorView));

        form.numberView.setText("4111111111111111");
        form.nameView.setText("A User");
        form.expiryView.setText("1230");
        // Submit stays disabled until all four fields are valid; the 3-digit CVV is the last one
        // missing.
        assertFalse(form.submitButton.isEnabled());
        form.cvvView.setText("123");
        assertEquals(null, error(form.cvvErrorView));
        assertTrue(form.submitButton.isEnabled());
    }

    @Test
    public void eachCardPlacesOneFcwebOrderAndThePayPageOutcomeReachesTheCaller() throws Exception {
        Activity host = host();
        // Each row holds the typed number, name, expiry and CVV, then the fields expected at the
        // server in the order card_number, card_token, card_holder, card_expiry and card_cvv. For
        // example, the typed "0931" arrives as "09/31". The saved card sends no number but the
        // token tok_c2, with its stored holder and expiry.
        String[][] cards = {{"4111111111111111", "Asha Rao", "0931", "123", "4111111111111111 null Asha Rao 09/31 123"},
                {"5555555555554444", "Ravi Iyer", "1130", "456", "5555555555554444 null Ravi Iyer 11/30 456"},
                {null, null, null, "789", "null tok_c2 A User 01/29 789"}}; // the saved card, from the card list
        String[] heard = new String[3];
        for (int i = 0; i < 3; i++) {
            NativeActivity checkout = open(NativeActivity.class, startTran(host, order("KP" + i))).get();
            Intent intent = new Intent(checkout, CardActivity.class).putExtra("odrId", "KP" + i).putExtra("action", 2);
            if (i == 2) {
                // For the saved card the list screen is used: it shows 3 rows with row 1 masked,
                // and tapping that row starts the card form whose intent replaces the one built
                // above.
                CardOptionActivity list = open(CardOptionActivity.class, new Intent(checkout, CardOptionActivity.class).putExtra("odrId", "KP2")).get();
                waitFor(() -> count(list.listView) == 3);
                assertEquals("5500-XXXX-XXXX-0004", rows(list.listView).get(1));
                list.listView.getChildAt(1).performClick();
                intent = shadowOf(list).getNextStartedActivity();
            }
            ActivityController<CardActivity> screen = open(CardActivity.class, intent);
            CardActivity form = screen.get();
            if (i < 2) {
                form.numberView.setText(cards[i][0]);
                form.nameView.setText(cards[i][1]);
                form.expiryView.setText(cards[i][2]);
            }
            form.cvvView.setText(cards[i][3]);
            assertTrue(form.submitButton.isEnabled());
            click(form.submitButton);
            // A submitted form sets result code 20002.
            assertEquals(20002, shadowOf(form).getResultCode());
            // The form is destroyed before the server's reply, so the payment must carry on
            // without it.
            screen.pause().stop().destroy(); // the form goes before the order's reply

            IntentForResult page = started(checkout);
            // Each card adds exactly one order at the server, so the count after card i is i + 1.
            assertEquals(i + 1, server.orders.size());
            Map<String, String> params = server.lastOrder().params;
            assertEquals("fcweb CARD " + cards[i][4], String.join(" ", params.get("pay_type"), params.get("option"), params.get("card_number"),
                    params.get("card_token"), params.get("card_holder"), params.get("card_expiry"), params.get("card_cvv")));
            String orderId = server.lastOrder().orderId;
            assertEquals(server.payPage(orderId), page.intent.getStringExtra("web_url"));
            // Only the second card's payment is marked failed, which the caller hears as "failed 4
            // payment failed".
            server.pay(orderId, i != 1);
            // The server's order id, not the checkout's, goes back in "odrId".
            heard[i] = answer(checkout, page, 10002, new Intent().putExtra("odrId", orderId));
        }
        assertEquals(List.of("paid", "failed 4 payment failed", "paid"), List.of(heard));
    }

    @Test
    public void exitLeavesANewCardAndDeletesAnEditedOne() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("K2"))).get();
        CardActivity add = form(new Intent(checkout, CardActivity.class).putExtra("odrId", "K2").putExtra("action", 2));
        click(add.cancelButton);
        assertTrue(add.isFinishing());
        // Cancelling a new card finishes the form at once with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());

        Card card = new Gson().fromJson("{card_id:'c1',card_no:'4111-XXXX-XXXX-1111',holder:'A User',expiry:'12/30'}", Card.class);
        CardActivity edit = form(new Intent(checkout, CardActivity.class).putExtra("odrId", "K2").putExtra("action", 1)
                .putExtra("card", card));
        // An edit form is filled from the Card extra, and its cancel button becomes the delete
        // action.
        assertEquals("A User", edit.nameView.getText().toString());
        assertEquals("Delete card", edit.cancelButton.getText().toString());
        click(edit.cancelButton);
        // Deleting finishes later than the click, so the test waits for finishing before reading
        // the result code 20001.
        waitFor(edit::isFinishing);
        assertEquals(20001, shadowOf(edit).getResultCode());
    }

    @Test
    public void pastedDigitsLeaveTheCaretAfterThem() {
        Activity activity = host();
        CardNumberEditView number = new CardNumberEditView(activity, null);
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("card", "41111111"));
        // The paste goes through the context-menu item: "41111111" becomes "4111-1111", and the
        // caret moves to 9, the end of the 9 shown characters including the dash.
        number.onTextContextMenuItem(android.R.id.paste);
        assertEquals("4111-1111", number.getText().toString());
        assertEquals(9, number.getSelectionStart());
    }
}
