/*
 * Reads and writes strings and flags in one private preferences file. Writes use apply, so they
 * reach disk in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment SDK's small settings (version code, per-user flags).
 */
public class PrefStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, Boolean value) {
        // A null Boolean throws NullPointerException when it is unboxed for putBoolean.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
