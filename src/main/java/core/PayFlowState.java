/*
 * An immutable carrier for what one flow needs later: the TranService, the order, the request code
 * and the launching Activity, held both directly and through a WeakReference. Every field is final
 * and set once in the constructor, and getOdr returns the same order as tranOdr.
 */
package core;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOdr;

import java.lang.ref.WeakReference;

import yap.tran.TranService;

/** One startTran call's state, handed through the config request to the UI launch. */
public class PayFlowState {
    public final TranService service;
    public final WeakReference<Activity> activityRef;
    public final Activity activity;
    public final TranOdr tranOdr;
    public final int requestCode;

    public PayFlowState(TranService service, WeakReference<Activity> activityRef, Activity activity,
                        TranOdr tranOdr, int requestCode) {
        this.service = service;
        this.activityRef = activityRef;
        this.activity = activity;
        this.tranOdr = tranOdr;
        this.requestCode = requestCode;
    }

    public TranOdr getOdr() {
        return tranOdr;
    }
}
