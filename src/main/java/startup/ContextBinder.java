/*
 * Static holder of whatever context bind was given. get returns null before bind, and a later bind
 * replaces the stored context.
 */
package startup;

import android.content.Context;

/**
 * Holds the application context for context-less system queries such as app.util.DeviceInfo.getTotalMemory.
 */
public class ContextBinder {
    private static Context context;

    public static void bind(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
