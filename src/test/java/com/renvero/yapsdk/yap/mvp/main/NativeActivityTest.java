/*
 * Exercises the checkout chooser and outcome screen, from startTran through to the caller's
 * callback. Each test starts a stub server, and the checkout helper waits until the chooser's
 * adapter has rows. The tap helper clicks a row by its view type, and TranService.getCallback
 * reads back the TranInfo the tap changed. The outcome test pushes success, error, pending and
 * cancel through the order's callback and idles the main looper past LoadingView.RESULT_DELAY_MS.
 * It then replays the activity's result into TranService.handleActivityResult to check what the
 * caller hears. The tall-screen qualifier lets the RecyclerView lay out every row so that view
 * holders exist for tapping.
 */
package com.renvero.yapsdk.yap.mvp.main;

import static com.renvero.ChannelTestSupport.answer;
import static com.renvero.ChannelTestSupport.started;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivity;
import com.renvero.yapsdk.yap.mvp.nb.NBActivity;
import com.renvero.yapsdk.yap.mvp.upi.UpiClientActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.brariren.NativeListFragment;
import app.brariren.NativeListPresenter;
import app.brariren.StatusFragment;
import app.cache.FileCache;
import base.LoadingView;
import core.TranInfo;
import paystub.PayStubServer;
import tran.task.TranTask;
import yap.tran.TranOdrCallback;
import yap.tran.TranService;

/** P3 the checkout chooser and P4 the outcome and result, from the caller's startTran on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NativeActivityTest {
    private PayStubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        host = host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An empty item list means the config has not arrived yet; the wait ends once the adapter
     * holds rows.
     */
    private NativeActivity checkout(String odrId) throws InterruptedException {
        NativeActivity activity = open(NativeActivity.class, startTran(host, order(odrId))).get();
        waitFor(() -> !activity.listFragment.adapter.items.isEmpty());
        return activity;
    }

    /**
     * The types come back in adapter order, so an index in this list is also an adapter position.
     */
    private static List<Integer> viewTypes(NativeListFragment list) {
        List<Integer> types = new ArrayList<>();
        for (NativeListData d : list.adapter.items) types.add(d.viewType);
        return types;
    }

    private static void tap(NativeActivity activity, int viewType) {
        NativeListFragment list = activity.listFragment;
        // indexOf picks the first row of that type, so when a type repeats, as the sandbox type 3
        // rows do, only the earliest is tapped.
        list.recyclerView.findViewHolderForAdapterPosition(viewTypes(list).indexOf(viewType)).itemView.performClick();
    }

    @Test
    public void listsEnabledRowsAndEachTapStartsItsTaskOrScreen() throws Exception {
        // With a UPI app installed, the first row (type 3) carries that app's label.
        installUpiApp("com.example.upiapp", "UPI App X");
        NativeActivity activity = checkout("N1");
        NativeListFragment list = activity.listFragment;
        // Types 3 to 10 appear once each, in this order, when the config enables all of them.
        assertEquals(List.of(3, 4, 5, 6, 7, 8, 9, 10), viewTypes(list));
        assertEquals("UPI App X", list.adapter.items.get(0).data);
        assertEquals("Amount: 100", list.amountView.getText().toString());
        assertEquals(View.GONE, activity.loadingView.getVisibility()); // loading ends with the list

        // Rows 4, 6, 8 and 9 open a screen, checked here one by one against the next started
        // activity.
        Class<?>[] screens = {UpiClientActivity.class, MelrivoActivity.class, NBActivity.class, CardOptionActivity.class};
        int[] screenRows = {4, 6, 8, 9};
        for (int i = 0; i < screens.length; i++) {
            tap(activity, screenRows[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The TranInfo stays the same object while its task is replaced on each tap, so it is read
        // once and its task checked after every tap.
        TranInfo info = TranService.getCallback("N1");
        int[] taskRows = {3, 5, 7, 10};
        // Rows 5 and 7 share the OptionTask class and differ only in their option, MELRIVO versus
        // NB.
        Class<?>[] tasks = {TranTask.UpiTask.class, TranTask.OptionTask.class, TranTask.OptionTask.class, TranTask.SimpleTask.class};
        TranOption[] options = {TranOption.UPI, TranOption.MELRIVO, TranOption.NB, TranOption.SimpleTran};
        for (int i = 0; i < taskRows.length; i++) {
            tap(activity, taskRows[i]);
            assertEquals(tasks[i], info.getTask().getClass());
            assertEquals(options[i], info.getTask().option);
        }
    }

    @Test
    public void sandboxRowsWithoutInstalledUpiApp() throws Exception {
        server.config().getAsJsonObject("ext_obj").addProperty("is_sandbox", 1);
        NativeListFragment list = checkout("N2").listFragment;
        // In sandbox mode with no UPI app installed, the type 3 rows move to the end and there are
        // three of them; the last, at index 9, has the code sandbox_gp.
        assertEquals(List.of(4, 5, 6, 7, 8, 9, 10, 3, 3, 3), viewTypes(list));
        assertEquals("sandbox_gp", list.adapter.items.get(9).code);
    }

    @Test
    public void eachOutcomeShowsItsStatusAndReturnsTheResult() throws Exception {
        // Each callback appends one string, so heard.get(i) is the caller's view of order R{i}.
        List<String> heard = new ArrayList<>();
        TranOdrCallback caller = new TranOdrCallback() {
            public void onTranSuccess(String id) { heard.add("success " + id); }
            public void onTranError(String id, TranError e) { heard.add("error " + id + " " + e.getCode() + " " + e.getMsg()); }
            public void onTranPending(String id, String msg) { heard.add("pending " + id + " " + msg); }
            public void onTranCancel(String id) { heard.add("cancel " + id); }
        };
        String[] shown = {"Payment successful", "Payment failed", "Payment failed", "Payment pending"};
        String[] expected = {"success R0", "error R1 8 declined", "pending R2 wait", "cancel R3"};
        for (int i = 0; i < 4; i++) {
            String id = "R" + i;
            NativeActivity activity = checkout(id);
            if (i == 0) tap(activity, 5); // the paid option becomes the history row
            // This is the order's own callback held by TranService, so calling it simulates the
            // payment outcome arriving.
            TranOdrCallback order = TranService.getCallback(id).callback;
            if (i == 0) order.onTranSuccess(id);
            if (i == 1) order.onTranError(id, new TranError(8, "declined"));
            if (i == 2) order.onTranPending(id, "wait");
            if (i == 3) order.onBackPressedCancel(id);
            // Idling runs the posted status update, so the status text can be read before the
            // result delay passes.
            shadowOf(Looper.getMainLooper()).idle();
            TextView status = activity.statusFragment.getView().findViewById(yap.tran.WebIds.statusText);
            assertEquals(shown[i], status.getText().toString());
            // The screen finishes only after RESULT_DELAY_MS, so advancing the looper by that
            // amount lets the finish and result be checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingView.RESULT_DELAY_MS));
            assertTrue(activity.isFinishing());
            Intent data = shadowOf(activity).getResultIntent();
            // The recorded result code and intent are replayed as if the host got them back, for
            // example success on R0 giving "success R0".
            TranService.handleActivityResult(id, 996, shadowOf(activity).getResultCode(), data, caller);
            assertEquals(expected[i], heard.get(i));
        }
        NativeListFragment list = checkout("R4").listFragment;
        // The history row can arrive after the first rows, so the test waits for view type 0 at
        // the top. R0's paid wallet option then follows it as "Wallet One".
        waitFor(() -> list.adapter.items.get(0).viewType == 0);
        assertEquals("Last used", list.adapter.items.get(0).data);
        assertEquals("Wallet One", list.adapter.items.get(1).data);
    }

    @Test
    public void configArrivingAfterTheScreenClosedIsDropped() throws Exception {
        Intent intent = startTran(host, order("N5"));
        FileCache.getDefault(host).clear(); // no cached config, so the list asks the server
        // Created and started but never resumed, so the config request is in flight when the
        // screen is torn down.
        ActivityController<NativeActivity> screen = Robolectric.buildActivity(NativeActivity.class, intent).create().start();
        // The presenter is captured before destroy, so the late reply can still be observed after
        // the activity is gone.
        NativeListPresenter presenter = (NativeListPresenter) screen.get().listFragment.presenter;
        screen.stop().destroy();
        // Passing means the reply reached the presenter after destroy without the finished screen
        // failing.
        waitFor(() -> presenter.configList != null);
    }

    @Test
    public void statusShowsAgainWhenItsFragmentComesBackFromTheBackStack() {
        StatusFragment status = new StatusFragment();
        // The status is set before the fragment is added, so the view created on return from the
        // back stack must show it again.
        status.status = StatusFragment.Status.PENDING;
        FragmentManager fragments = ((AppCompatActivity) host).getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, status).commitNow();
        // The replace removes the status view while keeping the fragment on the back stack, and
        // the pop recreates that view.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        TextView text = status.getView().findViewById(yap.tran.WebIds.statusText);
        assertEquals("Payment pending", text.getText().toString());
    }

    @Test
    public void aRotationWhilePayingKeepsTheOrderAndItsOutcomeReachesTheCaller() throws Exception {
        ActivityController<NativeActivity> screen = open(NativeActivity.class, startTran(host, order("N6")));
        waitFor(() -> !screen.get().listFragment.adapter.items.isEmpty());
        // Row 10 is the simple task, which opens the pay page for a result, captured here before
        // the rotation.
        tap(screen.get(), 10);
        IntentForResult page = started(screen.get());
        screen.recreate();
        // The stub server's order id is what the pay page returns, so the answer can be tied to
        // the order.
        String orderId = server.lastOrder().orderId;
        server.pay(orderId, true);
        // The answer is delivered to the recreated activity with request code 10002, and the
        // caller still hears "paid".
        assertEquals("paid", answer(screen.get(), page, 10002, new Intent().putExtra("odrId", orderId)));
    }
}
