/*
 * Runs the KYC screen that the stub server's kyc flag puts in front of checkout. setUp turns the
 * flag on, so every startTran in these tests resolves to KYCActivity first. The tests cover three
 * cases. A valid name and e-mail enable submit, which starts NativeActivity from the host with the
 * details in the TranOdr. Back finishes the screen with a toast and starts nothing. Text entered
 * before a rotation still submits afterwards. The details are kept, so a second order for the same
 * user skips KYC.
 */
package com.renvero.yapsdk.yap.mvp.kyc;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import paystub.PayStubServer;
import yap.tran.WebIds;

/** P12: KYC asks for a name and a valid e-mail, keeps them for the user's next order, or is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class KYCActivityTest {
    private PayStubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        // The flag must be set before host() and startTran run, because startTran reads the config
        // to choose the first screen.
        server.config().getAsJsonObject("ext_obj").addProperty("kyc", 1);
        host = host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each test uses its own order id, so no test sees another one's session.
     */
    private KYCActivity kyc(String odrId) throws InterruptedException {
        Intent intent = startTran(host, order(odrId));
        // This checks that the routing chose KYC rather than the checkout before the screen is
        // opened.
        assertEquals(KYCActivity.class.getName(), intent.getComponent().getClassName());
        return open(KYCActivity.class, intent).get();
    }

    @Test
    public void submitNeedsNameAndValidEmailThenOpensCheckoutAndIsRemembered() throws Exception {
        KYCActivity kyc = kyc("Y1");
        TextInputLayout name = kyc.findViewById(WebIds.name_layout);
        TextInputLayout email = kyc.findViewById(WebIds.email_layout);
        Button submit = kyc.findViewById(WebIds.submit_button);
        name.getEditText().setText("A User");
        // With a name present but an e-mail that has no domain, submit stays disabled; only a
        // complete address enables it.
        email.getEditText().setText("a.user@");
        assertFalse(submit.isEnabled());
        email.getEditText().setText("a.user@example.com");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // The checkout is recorded on the host activity, not on the KYC screen, so it is read from
        // the host's shadow.
        Intent checkout = shadowOf(host).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), checkout.getComponent().getClassName());
        TranOdr odr = checkout.getParcelableExtra("TranOdr");
        assertEquals("A User a.user@example.com", odr.getUserName() + " " + odr.getEmail());
        assertTrue(kyc.isFinishing());

        // Order Y2 goes straight to NativeActivity, which shows that the details given for Y1 were
        // kept and KYC is not asked again.
        assertEquals(NativeActivity.class.getName(), startTran(host, order("Y2")).getComponent().getClassName());
    }

    @Test
    public void backCancels() throws Exception {
        KYCActivity kyc = kyc("Y3");
        kyc.onBackPressed();
        assertTrue(kyc.isFinishing());
        assertEquals("do not finish KYC!", ShadowToast.getTextOfLatestToast());
        // A null here proves that cancelling started no checkout from the host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRotationKeepsTheSessionSoSubmitStillOpensTheCheckout() throws Exception {
        ActivityController<KYCActivity> screen = open(KYCActivity.class, startTran(host, order("Y4")));
        ((TextInputLayout) screen.get().findViewById(WebIds.name_layout)).getEditText().setText("A User");
        ((TextInputLayout) screen.get().findViewById(WebIds.email_layout)).getEditText().setText("a.user@example.com");
        // The text is set on the first instance, and the click goes to the recreated one, so
        // submit relies on state that survives recreation.
        screen.recreate();
        screen.get().findViewById(WebIds.submit_button).performClick();
        assertEquals(NativeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
