package com.cocos.lib;

import android.util.Log;

/** Stand-in for the Cocos engine's JS bridge: no JS engine runs, so the script is logged. */
public class CocosJavascriptJavaBridge {
    /**
     * Logs and returns 0, where Cocos evaluates the script in its JS engine.
     */
    public static int evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
        return 0;
    }
}
