/*
 * Process-wide static state of the payment SDK: the application, its TranConfig, an active value,
 * and two maps that register fills. One map holds providers by name, the other plugins by channel
 * name. register runs the provider's initialize before reading its name and plugins; init with an
 * Application sets the config separately.
 */
package yap.tran;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.pay.PayPlugin;
import app.pay.PayProvider;
import yap.config.TranConfig;

/**
 * The payment SDK's process-wide state: the application, its config and the registry of channel
 * plugins (by channel name) that the channel initializers fill at start.
 */
public final class AppContext {
    private static Application app;
    private static TranConfig config;
    private static String active;
    private static final Map<String, PayProvider> providers = new LinkedHashMap<>();
    private static final Map<String, PayPlugin> registry = new LinkedHashMap<>();

    private AppContext() {
    }

    /** Initializers pass their context, so the SDK holds the application before PaySdk.init. */
    public static synchronized void register(PayProvider provider, Context context) {
        if (context != null) {
            // Any context is reduced to its application, so an activity passed in is not kept.
            app = (Application) context.getApplicationContext();
        }
        provider.initialize();
        providers.put(provider.getName(), provider);
        for (Map.Entry<String, PayPlugin> entry : provider.plugins.entrySet()) {
            // A newer plugin replaces one already registered under the same channel name, and it
            // keeps the original position in the map.
            registry.put(entry.getKey(), entry.getValue());
            // Plugins get init only when the application is already known at this point.
            if (app != null) entry.getValue().init(app);
        }
    }

    public static void init(PayProvider provider, Context context) {
        register(provider, context);
    }

    public static synchronized void init(Application application, TranConfig tranConfig, String activeValue) {
        app = application;
        config = tranConfig;
        active = activeValue;
    }

    public static Context get() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Application getApp() {
        return app;
    }

    public static TranConfig getConfig() {
        return config;
    }

    public static String getActive() {
        return active;
    }

    public static synchronized Collection<PayProvider> getPlugins() {
        // Returns a copy, so callers can iterate while other threads register.
        return new ArrayList<>(providers.values());
    }

    public static synchronized PayPlugin getPlugin(String channelName) {
        return channelName == null ? null : registry.get(channelName);
    }
}
