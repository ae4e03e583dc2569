/*
 * Replays the app's start step by step and prints each outcome rather than asserting it. The order
 * of steps matters: the startup provider must run before the payment registry is listed, and the
 * launcher must be resumed before its window flags and the engine's activity are read.
 */
package com.garbetra.app;

import android.app.Application;
import android.view.WindowManager;

import androidx.startup.InitializationProvider;

import com.cocos.lib.GlobalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bridge.handler.PermissionHandler;
import app.pay.PayProvider;
import yap.tran.AppContext;

/**
 * The app's start on Robolectric, the host here: the manifest's Application, the androidx.startup
 * provider with the payment channels' initializers, then the launcher activity; it prints what it did.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", game config parsed: " + (GameApplication.sGameJson != null));
        // The authority is the package name plus ".androidx-startup", the provider the manifest
        // declares.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        for (PayProvider provider : AppContext.getPlugins()) {
            System.out.println("payment channel registered: " + provider.getName() + " " + provider.plugins.keySet());
        }
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so it is masked out rather than
        // compared.
        boolean keepOn = (game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        System.out.println("launcher: " + game.get().getClass().getName() + " resumed, keeps the screen on: " + keepOn
                + ", engine's activity set: " + (GlobalObject.getActivity() == game.get()));
        // the game's script asks the bridge for a handler the screen registered
        System.out.println("bridge answer to the game's script: "
                + GameStartTest.status(new PermissionHandler(game.get()).getName()));
        // Takes the launcher through pause, stop and destroy so that its teardown also runs.
        game.pause().stop().destroy();
        System.out.println("launcher closed");
    }
}
