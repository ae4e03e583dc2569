/*
 * Keeps the application context statically for getContext(), which returns null until init() runs.
 * init() also sets up debug-gated logging, then hands that context to ContextInstaller and
 * ContextBinder, in that order.
 */
package app.config;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import startup.ContextBinder;
import startup.ContextInstaller;

public class AppContextHolder {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context, final boolean isDebug, String logTag) {
        appContext = context.getApplicationContext();
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(0).methodOffset(5).tag(logTag).build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Priority and tag are ignored, so output through this adapter is all on or all off by
            // isDebug.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebug;
            }
        });
        ContextInstaller.install(appContext);
        ContextBinder.bind(appContext);
    }
}
