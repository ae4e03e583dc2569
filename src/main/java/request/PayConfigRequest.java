/*
 * Builds the request that fetches an order's pay config. The shared factory picks the debug or
 * release base URL and fills sorted parameters from the order. It sets ConfigResponse as the type
 * the response is parsed into and uses CONFIG_PATH as both path and method.
 */
package request;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import java.util.TreeMap;

import app.pay.odr.OdrParams;
import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

/**
 * Fetches the pay config of an order (UI type, default channel, the list rows, KYC and sandbox).
 */
public class PayConfigRequest extends BaseRequest {
    public static final Factory factory = new Factory();

    public PayConfigRequest(Context context, RequestParams requestParams, String method) {
        super(context, requestParams, method);
    }

    public static class Factory {
        public PayConfigRequest create(Context context, TranOdr odr, boolean debug, ResponseCallback callback) {
            // true selects DEBUG_BASE_URL and false selects RELEASE_BASE_URL; the baseUrl overload
            // does the rest.
            return create(context, odr, debug ? DEBUG_BASE_URL : RELEASE_BASE_URL, callback);
        }

        public PayConfigRequest create(Context context, TranOdr odr, String baseUrl, ResponseCallback callback) {
            RequestParams<ConfigResponse> requestParams = new RequestParams<>();
            requestParams.baseUrl = baseUrl;
            requestParams.path = CONFIG_PATH;
            requestParams.uid = odr.getUid();
            requestParams.callback = callback;
            // TreeMap keeps the parameters ordered by key, whatever order fill adds them in.
            TreeMap<String, String> params = new TreeMap<>();
            OdrParams.fill(odr, null, odr.getTranType(), params);
            requestParams.params = params;
            requestParams.responseClass = ConfigResponse.class;
            return new PayConfigRequest(context, requestParams, CONFIG_PATH);
        }
    }
}
