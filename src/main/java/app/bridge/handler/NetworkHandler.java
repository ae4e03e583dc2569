/*
 * Answers reachability and connectivity queries. The reachability check runs on a background
 * executor and replies through JsBridge.respond when it finishes. The connected-state and
 * network-type queries answer at once from NetworkUtils, using the application context.
 */
package app.bridge.handler;

import android.content.Context;

import androidx.annotation.NonNull;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import util.Logger;
import app.net.Ping;
import app.text.StringTable2;
import app.util.AppExecutors;
import app.util.NetworkUtils;

import java.net.InetAddress;

import org.json.JSONObject;

public class NetworkHandler extends BridgeHandler {
    Context appContext;

    public NetworkHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void handleAsync(@NonNull final BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        if (method.hashCode() != 1849530488 || !method.equals(StringTable2.decode(-12996571035673L))) {
            super.handleAsync(message);
            return;
        }
        final String host = message.params.optString(StringTable2.decode(-13052405610521L));
        // optInt gives 0 when the key is missing. A negative value makes isReachable throw
        // IllegalArgumentException, which the catch below turns into false, so the ping fallback
        // then runs.
        final int timeout = message.params.optInt(StringTable2.decode(-13073880447001L));
        AppExecutors.background.execute(new Runnable() {
            @Override
            public void run() {
                boolean reachable;
                try {
                    reachable = InetAddress.getByName(host).isReachable(timeout);
                } catch (Throwable unused) {
                    reachable = false;
                }
                Logger.debug(StringTable2.decode(-13645111097369L), host, reachable);
                // fall back to a ping when the host did not answer
                if (!reachable) {
                    try {
                        // The fallback uses a fixed timeout of 1000 instead of the requested
                        // value. A host that fails both checks therefore waits for the requested
                        // timeout and then for this limit.
                        reachable = Ping.onAddress(host).setTimeout(1000).doPing().isReachable();
                    } catch (Throwable unused) {
                        reachable = false;
                    }
                    Logger.debug(StringTable2.decode(-13765370181657L), host, reachable);
                }
                // Replies with status 1 and the final boolean. Both checks catch every Throwable,
                // so each task that runs sends a reply.
                JsBridge.respond(message, 1, ResponseBuilder.create().put(StringTable2.decode(-13919989004313L), reachable).getJson());
            }
        });
    }

    @Override
    public String getName() {
        return StringTable2.decode(-12756052867097L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        int hashCode = method.hashCode();
        // The two synchronous methods are told apart by hash and confirmed with equals. Anything
        // else, including a hash match whose equals check fails, falls through to the base
        // handler.
        if (hashCode != -1890316748) {
            if (hashCode == 255267060 && method.equals(StringTable2.decode(-12846247180313L))) {
                return ResponseBuilder.create().putString(StringTable2.decode(-12975096199193L), NetworkUtils.getNetworkType(this.appContext)).getJson();
            }
        } else if (method.equals(StringTable2.decode(-12790412605465L))) {
            return ResponseBuilder.create().put(StringTable2.decode(-12919261624345L), NetworkUtils.isConnected(this.appContext)).getJson();
        }
        return super.handleWithResult(message);
    }
}
