package com.cocos.lib;

import android.app.Activity;

/** Stand-in for the Cocos engine's GlobalObject: holds the game activity that CocosActivity sets. */
public class GlobalObject {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
