/*
 * Process-wide checkout lists and maps: wallets in one list under two names, option lists per
 * channel, and card and icon maps.
 */
package app.pay.odr;

import com.renvero.yapsdk.yap.model.Melrivo;
import com.renvero.yapsdk.yap.model.NBModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The lists the checkout screens loaded for the current order; NativeActivity clears them. */
public class MelrivoCache {
    public static final List<Melrivo> walletCache = new ArrayList<>();
    /**
     * This is the same list object as walletCache, so changes made through either name show in
     * both.
     */
    public static final List<Melrivo> melrivoList = walletCache;
    public static final Map<String, List<NBModel>> optionCache = new HashMap<>();
    public static final Map<String, Object> cardCache = new HashMap<>();
    public static final Map<String, Object> iconCache = new HashMap<>();

    public static void prepare(List<Melrivo> list) {
        // Held under the list's own monitor, so a reader that locks the list never sees it half
        // refilled.
        synchronized (melrivoList) {
            melrivoList.clear();
            for (Melrivo melrivo : list) melrivoList.add(new Melrivo(melrivo));
        }
    }

    public static synchronized void saveAllList(String channel, List<NBModel> list) {
        // Keys are the channel plus a suffix: "upi" gives "upi_all" here and "upi_popular" below.
        // Each save stores a new ArrayList, so later adds or removes on the caller's list do not
        // reach the cache.
        optionCache.put(channel + "_all", new ArrayList<>(list));
    }

    public static synchronized void savePopularList(String channel, List<NBModel> list) {
        optionCache.put(channel + "_popular", new ArrayList<>(list));
    }
}
