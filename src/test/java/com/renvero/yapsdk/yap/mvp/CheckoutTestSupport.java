/*
 * Holds what the checkout and channel tests share. order builds a fixed INR order with a chosen
 * id, and host runs the startup provider and opens a resumed caller screen. startTran calls
 * TranService and returns the checkout intent it launched, skipping any other screens. waitFor is
 * the shared polling loop, and installUpiApp registers a package whose activity answers VIEW
 * intents with the upi scheme.
 */
package com.renvero.yapsdk.yap.mvp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.TranOdr;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.InitializationProvider;
import yap.tran.AppContext;
import yap.tran.TranService;

/** What the checkout tests share: an order, the caller's start, a waiting loop, an installed UPI app. */
public final class CheckoutTestSupport {
    public static TranOdr order(String odrId) {
        // Single-quoted keys and values are read by Gson's lenient parsing. The id is pasted in
        // unescaped, so an id containing a quote would break the JSON.
        return new Gson().fromJson("{mid:'m1',uid:'u1',mOdrId:'" + odrId + "',tranAmt:'100',country:'IN',"
                + "phoneNumber:'9876543210',unit:'INR',channelId:'c1'}", TranOdr.class);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first idle, so one that already holds returns at
        // once.
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of idling plus a 20 ms sleep, which gives the 10 s limit.
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * The caller's part: startTran with the order, then the checkout screen it starts (request 996).
     * Robolectric keeps one list of started activities for the app, so other screens are passed over.
     */
    public static Intent startTran(Activity host, TranOdr odr) throws InterruptedException {
        TranService.getInstance().startTran(host, odr, 996);
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent. A ComponentName's string form ends in "}", so
        // the pattern matches only the three checkout screens by class name, and other intents are
        // popped and passed over.
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null
                && String.valueOf(next[0].getComponent()).matches(".*\\.(NativeActivity|SimpleActivity|KYCActivity)}"));
        return next[0];
    }

    /** The app's start as Android does it (the channel initializers' provider), then the caller's screen. */
    public static Activity host() {
        // The same provider setup as the app's start, so the channel plugins are registered before
        // AppContext is initialized again with the config and active values it already holds.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.deluxe.offshare.androidx-startup");
        AppContext.init(RuntimeEnvironment.getApplication(), AppContext.getConfig(), AppContext.getActive());
        // setup takes the caller screen through create, start and resume.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup resumes the activity, so the returned controller's activity is already on screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Plays an installed UPI app: a package with an activity for upi: links. */
    public static void installUpiApp(String packageName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        // A non-localized label, so the app's name is available without any resources.
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // The activity is named after the package plus ".Pay"; the VIEW filter with the upi scheme
        // is what lets upi: links resolve to it.
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        packageManager.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("upi");
        packageManager.addIntentFilterForActivity(pay, filter);
    }
}
