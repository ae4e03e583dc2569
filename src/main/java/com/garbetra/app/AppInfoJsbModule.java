/*
 * Answers one bridge method with a JSON object describing the app, and passes every other method
 * to BridgeHandler. The object starts from a JSON template string and then gets a false flag, the
 * app_name resource, two fixed strings from StringLookup and the integer 2016000000.
 */
package com.garbetra.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.deluxe.offshare.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.UnsupportedActionException;
import util.Logger;
import app.text.StringLookup;

/**
 * 获取游戏信息
 */
public class AppInfoJsbModule extends BridgeHandler {

    Context context;

    public AppInfoJsbModule(Context context) {
        // The application context is kept instead of the one passed in, so a handler registered
        // for the whole process does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return StringLookup.lookup(-4294965273L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage msg) throws UnsupportedActionException, BridgeFailureException {
        // Only this one method name is served here. Any other name falls through to the
        // superclass, whose declared exceptions then propagate to the caller.
        if (!msg.method.equals(StringLookup.lookup(-21474834457L))) {
            return super.handleWithResult(msg);
        }
        try {
            JSONObject ret = new JSONObject(StringLookup.lookup(-60129540121L));
            ret.put(StringLookup.lookup(-1859720837145L), false);
            ret.put(StringLookup.lookup(-1885490640921L), context.getString(R.string.app_name));
            ret.put(StringLookup.lookup(-1924145346585L), StringLookup.lookup(-1979979921433L));
            ret.put(StringLookup.lookup(-2065879267353L), StringLookup.lookup(-2138893711385L));
            ret.put(StringLookup.lookup(-2168958482457L), 2016000000);
            return ret;
        } catch (JSONException e) {
            Logger.error(e, StringLookup.lookup(-2241972926489L));
            return null;
        }
    }
}
