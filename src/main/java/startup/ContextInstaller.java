/*
 * Static holder of the context passed to install. get returns null until install runs, and each
 * install replaces the stored context as given.
 */
package startup;

import android.content.Context;

/**
 * Holds the application context for context-less helpers such as app.util.DeviceId.
 */
public class ContextInstaller {
    private static Context context;

    public static void install(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
