/*
 * Contract for one payment channel: channel id and name, setup through init(), availability and
 * readiness checks, option support and validation, and starting a transaction that takes a
 * StartCallback. getPay() fetches a registered implementation from AppContext by channel type.
 */
package app.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.renvero.yapsdk.yap.model.TranOption;

import app.tran.TranImplListener;

import app.pay.odr.StartCallback;

import tran.task.TranOdrBase;

import yap.tran.AppContext;

public interface PayPlugin {
    /** The registered plugin of a channel name, or null. */
    static PayPlugin getPay(String tranType) {
        return AppContext.getPlugin(tranType);
    }

    TranOdrBase createPaymentView(Activity context, TranImplListener listener);

    String getChannelId();

    String getChannelName();

    @Nullable
    String[] getPermissions(Context context);

    void init(Application application);

    boolean isAvailable();

    boolean isReady();

    void startTransaction(Context context, TranOption option, String extra, StartCallback callback);

    boolean supports(TranOption option);

    boolean validate(TranOption option, String str);
}
