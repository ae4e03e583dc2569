/*
 * Keeps one saved payment row per user in the "pay_history" preferences, keyed by
 * AppUtils.getUserKey of the order. recordSuccess writes the paid method as chooser row JSON, and
 * recordFailure deletes it when that same method fails. loadHistory reads the row back to the main
 * thread, and clear wipes every user's entry.
 */
package app.pay.odr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import common.AppUtils;
import tran.task.TranTask;
import yap.tran.AppContext;
import yap.tran.TranService;

/** Remembers each user's last successful payment method: the chooser's history row. */
public class NativeDataLoader {
    public interface HistoryCallback {
        void onFail();

        void onSuccess(NativeListData data);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_history", Context.MODE_PRIVATE);
    }

    /** Stores the method of a paid order as a chooser row of its kind. */
    public static void recordSuccess(Context context, String tranType, TranOption option, TranTask task) {
        // task must be non-null, because it is read before the null checks.
        TranOdr odr = TranService.getInstance().getTranOdr(task.odrId);
        // View types follow the option: UPI 3, MELRIVO 5, NB 7, SimpleTran 10; any other option
        // gives -1, and nothing is saved.
        int viewType = option == TranOption.UPI ? 3 : option == TranOption.MELRIVO ? 5
                : option == TranOption.NB ? 7 : option == TranOption.SimpleTran ? 10 : -1;
        if (context == null || odr == null || viewType == -1) return;
        String label = tranType;
        // An option task's label is its odrKey. A UPI app task's label is the installed app's
        // label for the package in tranId, or tranId itself when that package is not installed.
        // Any other task keeps the tran type.
        if (task instanceof TranTask.OptionTask) label = ((TranTask.OptionTask) task).odrKey;
        else if (option == TranOption.UPI) {
            try {
                PackageManager pm = context.getPackageManager();
                label = pm.getApplicationLabel(pm.getApplicationInfo(task.tranId, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                label = task.tranId;
            }
        }
        NativeListData data = new NativeListData.Builder(viewType, label).code(task.tranId).enable(1).build();
        if (task instanceof TranTask.OptionTask) data.iconUri = ((TranTask.OptionTask) task).remark;
        // Each success replaces the user's earlier row; apply writes in the background.
        prefs(context).edit().putString(AppUtils.getUserKey(odr), ConfigMapper.GSON.toJson(data)).apply();
    }

    /** A method that failed is no longer offered as the user's last one. */
    public static void recordFailure(TranOption option, TranTask task) {
        TranOdr odr = TranService.getInstance().getTranOdr(task.odrId);
        Context context = AppContext.get();
        if (odr == null || context == null) return;
        String key = AppUtils.getUserKey(odr);
        // With no stored entry, last is null and nothing is removed.
        NativeListData last = ConfigMapper.GSON.fromJson(prefs(context).getString(key, null), NativeListData.class);
        // A row is removed only when both its code and its option match the failed task, so a
        // failure of another method keeps the saved row.
        if (last != null && last.code != null && last.code.equals(task.tranId)
                && sdk.kyc.ValidationUtils.toTranOption(last.viewType) == option) {
            prefs(context).edit().remove(key).apply();
        }
    }

    public static void loadHistory(TranOdr odr, boolean walletTip, HistoryCallback callback) {
        Context context = AppContext.get();
        // A null context and a missing entry both lead to onFail.
        String json = context == null ? null : prefs(context).getString(AppUtils.getUserKey(odr), null);
        NativeListData data = json == null ? null : ConfigMapper.GSON.fromJson(json, NativeListData.class);
        // The result is always posted, even when called from the main thread, so callbacks run
        // after the caller returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data == null) callback.onFail();
            else callback.onSuccess(data);
        });
    }

    public static void clear(Context context) {
        if (context != null) prefs(context).edit().clear().apply();
    }
}
