/*
 * Static helpers that reach the plugin registered for a tran type through PayPlugin.getPay, each
 * with its own fallback when no plugin exists, so callers need no null check. getUserKey builds
 * the order key through the TranService singleton.
 */
package common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.PayPlugin;
import app.pay.odr.StartCallback;
import yap.tran.TranService;

/** Checkout helpers over the channel plugins. */
public class AppUtils {
    /** The installed UPI apps the tran type's plugin can pay with; never null. */
    public static String[] findClientPackages(Context context, String tranType) {
        PayPlugin plugin = PayPlugin.getPay(tranType);
        // A missing plugin and a plugin that returns null both end as an empty array, so callers
        // can loop over the result at once.
        String[] packages = plugin == null ? null : plugin.getPermissions(context);
        return packages == null ? new String[0] : packages;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** Asks the tran type's plugin whether the option can start; without a plugin it is not ready. */
    public static void checkTranReady(Context context, String tranType, TranOption option, String code, StartCallback callback) {
        PayPlugin plugin = PayPlugin.getPay(tranType);
        // Without a plugin, onNotReady runs at once on the caller's thread; otherwise the plugin
        // decides and calls back itself.
        if (plugin == null) callback.onNotReady();
        else plugin.startTransaction(context, option, code, callback);
    }

    public static String getUserKey(TranOdr odr) {
        return TranService.getInstance().buildOdrKey(odr, "");
    }
}
