/*
 * Opens an in-app web view through the JsKit builder on the activity held by GlobalObject, and
 * starts resource preloading for it. openWebView reads its settings from one JSON string, falling
 * back to fixed defaults for each value. It copies request headers from a second JSON object, adds
 * one header holding the device's IPv4 address from getLocalIpAddress, and then starts the web
 * view. startPreLoad passes a fetch URL straight to JsKit.
 */
package app.jsbridge;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.cocos.lib.GlobalObject;
import com.calvenia.jsbridge.JsKit;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import app.check.ArgChecks;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringDecryptorAlt;

public class WebViewLauncher {
    /**
     * Walks every network interface and each of its addresses in enumeration order, and returns
     * the first IPv4 address that is not loopback; IPv6 addresses are skipped. Any exception,
     * including a null interface list, returns one fixed string, and finding no such address
     * returns another.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface netInterface = nets.nextElement();
                Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return StringDecryptorAlt.decodeId(-949187770393L);
        }
        return StringDecryptorAlt.decodeId(-953482737689L);
    }

    public static void openWebView(String initWebViewParam, String headerListJson, String extraParam) {
        ArgChecks.check(initWebViewParam);
        ArgChecks.check(headerListJson);

        // These values stay when initWebViewParam fails to parse, because that exception is caught
        // and ignored; a parsed object that lacks a key gets the fallback passed to that opt call
        // instead.
        String url = StringDecryptorAlt.decodeId(-635655157785L);
        String jsBridge = StringDecryptorAlt.decodeId(-639950125081L);
        boolean isFull = true;
        // Unless the JSON says otherwise, the page opens full screen, locked to sensor-driven
        // landscape, with JS debugging off.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean isJsDebug = false;
        try {
            JSONObject json = new JSONObject(initWebViewParam);
            url = json.optString(StringDecryptorAlt.decodeId(-644245092377L), StringDecryptorAlt.decodeId(-661424961561L));
            jsBridge = json.optString(StringDecryptorAlt.decodeId(-665719928857L), StringDecryptorAlt.decodeId(-721554503705L));
            isFull = json.optBoolean(StringDecryptorAlt.decodeId(-725849471001L), true);
            orientation = json.optInt(StringDecryptorAlt.decodeId(-781684045849L), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isJsDebug = json.optBoolean(StringDecryptorAlt.decodeId(-871878359065L), false);
        } catch (Exception e) {

        }

        // Every key of headerListJson is copied with its value read as a string; a null or empty
        // string, or invalid JSON, leaves the map empty.
        HashMap<String, String> allHeaderParam = new HashMap<>();
        if (!TextUtils.isEmpty(headerListJson)) {
            try {
                JSONObject json = new JSONObject(headerListJson);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    allHeaderParam.put(key, json.optString(key));
                }
            } catch (JSONException e) {
            }
        }
        // This is put after the copied headers, so it replaces any header with the same key from
        // headerListJson.
        allHeaderParam.put(StringDecryptorAlt.decodeId(-906238097433L), getLocalIpAddress());
        new JsKit.Builder(GlobalObject.getActivity(), url)
                .setJsBridgeName(jsBridge)
                .setJsDebug(isJsDebug)
                .setHeaderParamMap(allHeaderParam)
                .setIsFullScreen(isFull)
                .setRequestedOrientation(orientation)
                .setCallBackListener(new Function2<Integer, String, Unit>() {
                    // Gets an integer and a string from JsKit and takes no action on them.
                    @Override
                    public Unit invoke(Integer integer, String s) {
                        return null;
                    }
                })
                .startWebView();
    }


    /**
     * Preloads from resFetchUrl on the current activity, always passing false as the third
     * argument.
     */
    public static void startPreLoad(String resFetchUrl) {
        JsKit.startPreLoad(GlobalObject.getActivity(), resFetchUrl, false);
    }
}
