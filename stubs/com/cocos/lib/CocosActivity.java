package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Cocos engine's activity: no engine or JS game runs; it only sets and clears
 * GlobalObject's activity as the engine does.
 */
public class CocosActivity extends Activity {
    /**
     * Only sets GlobalObject's activity, where the Cocos engine's onCreate also loads and starts
     * the engine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GlobalObject.getActivity() == this) {
            GlobalObject.setActivity(null);
        }
    }
}
