/*
 * Drives the saved-card list for order C1 against the stub payment server. The checkout is opened
 * first, and the list is then started from it with the same order id. The test waits for the rows,
 * then checks that tapping the add row or a card starts CardActivity with the matching action and
 * card. Finally it feeds back two form result codes: 20001 makes the list build a fresh adapter,
 * and 20002 closes it.
 */
package com.renvero.yapsdk.yap.mvp.card;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.count;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paystub.PayStubServer;

/** P10: the saved cards from the server with an add row; add and edit open the form; its results. */
@RunWith(RobolectricTestRunner.class)
public class CardOptionActivityTest {
    private final PayStubServer server;

    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own running
     * server, which tearDown stops.
     */
    public CardOptionActivityTest() throws Exception {
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsCardsOpensTheFormAndHandlesItsResults() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("C1"))).get();
        CardOptionActivity list = open(CardOptionActivity.class,
                new Intent(checkout, CardOptionActivity.class).putExtra("odrId", "C1")).get();
        // Three rows means the two saved cards plus the add row; count reads 0 until an adapter is
        // set, so polling is safe.
        waitFor(() -> count(list.listView) == 3);
        assertEquals(List.of("4111-XXXX-XXXX-1111", "5500-XXXX-XXXX-0004", "Add a new card"), rows(list.listView));

        // The click works only because rows() above measured and laid out the list, creating its
        // child views.
        list.listView.getChildAt(2).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), add.getComponent().getClassName());
        // Action 2 marks an add and action 1 an edit, with no card in the first case and the
        // tapped card in the second.
        assertEquals(2, add.getIntExtra("action", 0));
        list.listView.getChildAt(1).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("action", 0));
        assertEquals("c2", ((Card) edit.getParcelableExtra("card")).cardId);

        // Keeping the current adapter lets the wait below tell a reload apart from the rows
        // already shown.
        Object shown = list.listView.getAdapter();
        shadowOf(list).receiveResult(edit, 20001, null);
        waitFor(() -> list.listView.getAdapter() != shown && count(list.listView) == 3);
        shadowOf(list).receiveResult(add, 20002, null);
        assertTrue(list.isFinishing());
    }
}
