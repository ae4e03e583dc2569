/*
 * Starts a payment on a plain activity and waits for the pay stub server to receive a
 * get_pay_config analytics event. The event must carry the order's id, uid and amount, and the
 * first upload must have a non-empty log_id. The startup provider is set up first so the app's
 * initializers run as on a device launch. await() both runs the main looper and polls the server,
 * since the event can wait on either.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvero.yapsdk.yap.model.TranOdr;

import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paystub.PayStubServer;
import yap.tran.TranService;

/** P16: the analytics events of a payment reach the SDK's log server through the log upload. */
@RunWith(RobolectricTestRunner.class)
public class PayLoggerTest {
    private PayStubServer server;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        // Android runs the manifest's startup provider (the channel initializers) as the app starts
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startOfPaymentIsUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson fills TranOdr straight from these field names, and the amount is given as the
        // string 10.
        TranOdr odr = new Gson().fromJson("{\"mid\":\"m1\",\"uid\":\"u1\",\"mOdrId\":\"o1\",\"tranAmt\":\"10\","
                + "\"country\":\"IN\",\"phoneNumber\":\"9876543210\",\"unit\":\"INR\"}", TranOdr.class);

        TranService.getInstance().startTran(activity, odr, 996);

        JsonObject event = await("get_pay_config");
        assertEquals("o1", event.get("m_order_id").getAsString());
        assertEquals("u1", event.get("uid").getAsString());
        assertEquals("10", event.get("amount").getAsString());
        // Only the first upload is checked for a log_id, whichever event it held.
        assertFalse(server.uploads.get(0).get("log_id").isEmpty());
    }

    /**
     * Tries at most 250 times with 20 ms sleeps, about 5 s in all. Each try first runs the tasks
     * queued on Robolectric's paused main looper, which would otherwise never run. Each try then
     * returns the first received event of that name. On failure, the error lists every event the
     * server got.
     */
    private JsonObject await(String name) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject e : server.events()) {
                if (name.equals(e.get("event").getAsString())) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " was not uploaded: " + server.events());
    }
}
