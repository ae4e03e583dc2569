/*
 * Reports transaction parameters for an order. create() reads the debug switch from the
 * TranService singleton rather than from an argument, fills sorted params with mid, order id, tid,
 * a seconds timestamp, optional uid and pay type, and the caller's map serialized as one JSON
 * string; parseResponse reuses BaseRequest's parser and forces status 1 when requestStatus is 1.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

import util.Logger;

import yap.tran.TranService;

public class SendTranParamRequest extends BaseRequest {
    public static final Logger.LogTag logTag = new Logger.LogTag("SendTranParamRequest");

    public SendTranParamRequest(Context activity, RequestParams requestParams, String method) {
        super(activity, requestParams, method);
    }

    public static SendTranParamRequest create(Context activity, String mid, String odrId, String tranId, @Nullable String type, Map<String, String> data, @Nullable String uid, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        TranService tranService = TranService.getInstance();
        if (tranService.isDebug()) {
            requestParams.baseUrl = DEBUG_BASE_URL;
            requestParams.path = SEND_TRAN_PARAM_PATH;
        } else {
            requestParams.baseUrl = RELEASE_BASE_URL;
            requestParams.path = SEND_TRAN_PARAM_PATH;
        }
        requestParams.uid = uid;
        requestParams.callback = callback;
        TreeMap<String, String> paramsData = new TreeMap();
        Logger.log(logTag, "builderOdrParam mid = " + mid + " tid = " + tranId + " odrId = " + odrId + " uid = " + uid);
        paramsData.put("mid", mid);
        // uid is skipped when null or empty, while pay_type below is skipped only when null, so an
        // empty type is still sent.
        if (!TextUtils.isEmpty(uid)) {
            paramsData.put("uid",uid);
        }
        paramsData.put("order_id", odrId);
        paramsData.put("tid", tranId);
        // s_time is Unix seconds: currentTimeMillis 1700000000123 divided by 1000 gives
        // "1700000000".
        paramsData.put("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        if (type != null) {
            paramsData.put("pay_type", type);
        }
        // The whole map travels as one JSON string field, e.g. {"k":"v"}; if conversion throws, an
        // empty string is sent instead.
        String dataJson = "";
        try {
            dataJson = new JSONObject(data).toString();
        } catch (Exception e) {
        }
        Logger.log(logTag, "builderOdrParam data = " + dataJson);
        paramsData.put("data", dataJson);
        requestParams.params = paramsData;
        requestParams.responseClass = SendTranParamResponse.class;
        return new SendTranParamRequest(activity, requestParams, SEND_TRAN_PARAM_PATH);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            // Cast failures and parse errors both end in null.
            SendTranParamResponse responseData = (SendTranParamResponse) super.parseResponse(response, clazz);
            if (requestStatus == 1) {
                if (responseData != null) {
                    responseData.setStatus(1);
                }
            }
            return responseData;
        } catch (Exception e) {
            return null;
        }
    }

}
