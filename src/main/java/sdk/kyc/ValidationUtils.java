/*
 * Holds one startTran call's order and state, and answers channel questions by looking tran types
 * up in PayPlugin. A type is valid when a plugin exists and enabled when that plugin is also
 * ready. It is available when the plugin supports the option; MELRIVO also needs the plugin to
 * accept the code. saveConfig writes a config as JSON into the default file cache, under a key
 * built from mid, country and channel id.
 */
package sdk.kyc;

import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import app.cache.FileCache;
import app.pay.PayPlugin;
import app.pay.odr.ConfigMapper;
import core.PayFlowState;
import yap.tran.AppContext;

/**
 * One startTran call's order and state (the config callback reads them as odr and listener), and
 * the checks of tran types against the registered channel plugins.
 */
public class ValidationUtils {
    public TranOdr tranOdr;
    public PayFlowState callback;

    public ValidationUtils(TranOdr tranOdr, PayFlowState callback) {
        this.tranOdr = tranOdr;
        this.callback = callback;
    }

    public TranOdr getOdr() {
        return tranOdr;
    }

    public PayFlowState getListener() {
        return callback;
    }

    public static PayPlugin findTranType(String tranType) {
        return PayPlugin.getPay(tranType);
    }

    /**
     * Same lookup as findTranType.
     */
    public static PayPlugin findPlugin(String tranType) {
        return PayPlugin.getPay(tranType);
    }

    public static boolean isValidTranType(String tranType) {
        return findTranType(tranType) != null;
    }

    public static boolean isTranTypeEnabled(String tranType) {
        PayPlugin plugin = findTranType(tranType);
        return plugin != null && plugin.isReady();
    }

    /** A plugin of the type supports the option; a wallet code must also pass its check. */
    public static boolean isAvailable(String tranType, TranOption option, String code) {
        PayPlugin plugin = findTranType(tranType);
        // For any option but MELRIVO, the code is never checked.
        return plugin != null && plugin.supports(option)
                && (option != TranOption.MELRIVO || plugin.validate(option, code));
    }

    public static boolean isAllowed(String tranType, TranOption option, String code) {
        return isAvailable(tranType, option, code);
    }

    /**
     * Maps a config row's view type to an option. 4, 5 and 6 all give MELRIVO, and 7 and 8 give
     * NB. Any unlisted value, such as 0, gives NULL.
     */
    public static TranOption toTranOption(int viewType) {
        switch (viewType) {
            case 3: return TranOption.UPI;
            case 4: case 5: case 6: return TranOption.MELRIVO;
            case 7: case 8: return TranOption.NB;
            case 9: return TranOption.CARD;
            case 10: return TranOption.SimpleTran;
            default: return TranOption.NULL;
        }
    }

    public static String buildCacheKey(String mid, String country, String channelId) {
        // A null part is written as the text null: mid m1, country IN and a null channel give
        // pay_config_m1_IN_null.
        return "pay_config_" + mid + "_" + country + "_" + channelId;
    }

    /** Caches the config where the checkout list looks for it first. */
    public static void saveConfig(TranOdr odr, ConfigResponse config) {
        FileCache cache = FileCache.getDefault(AppContext.get());
        // Nothing is written when the order, the config or the cache is missing.
        if (odr != null && config != null && cache != null) {
            cache.put(buildCacheKey(odr.getMid(), odr.getCountry(), odr.getChannelId()), ConfigMapper.toJson(config));
        }
    }

    public static void applyConfig(TranOdr odr, ConfigResponse config) {
        saveConfig(odr, config);
    }
}
