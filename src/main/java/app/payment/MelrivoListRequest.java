/*
 * Requests the wallet list for one order and extracts it from the reply. create() turns a TranOdr
 * into sorted params with group fixed to "wallets_v2", and parseResponse reads that same key back
 * out of the reply's lazy_load object, so the two strings must stay in step. The result is a
 * MelrivoListResponse carrying the reply's top-level status, or null when any step fails.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.MelrivoListResponse;

import app.pay.odr.OrderParamKeys;

import java.util.TreeMap;

import org.json.JSONObject;

import network.AppUtils;
import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

import util.DeviceInfo;
import util.Logger;

public class MelrivoListRequest extends BaseRequest {

    public static final Logger.LogTag logTag = new Logger.LogTag("MelrivoListRequest");

    public MelrivoListRequest(Context activity, RequestParams requestParams, String method) {
        super(activity, requestParams, method);
    }

    public static MelrivoListRequest create(Context context, TranOdr tranOdr, boolean debug, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        if (debug) {
            requestParams.baseUrl = DEBUG_LIST_BASE_URL;
            requestParams.path = PAY_LIST_PATH;
        } else {
            requestParams.baseUrl = RELEASE_LIST_BASE_URL;
            requestParams.path = PAY_LIST_PATH;
        }
        // The order's uid is set both on requestParams.uid and as a "uid" form field.
        requestParams.uid = tranOdr.getUid();
        requestParams.callback = callback;
        TreeMap paramsData = new TreeMap();

        paramsData.put("group", "wallets_v2");

        // These six fields are put unconditionally, so a null getter value is stored as a null
        // entry; the optional fields below are added only when non-empty.
        paramsData.put(OrderParamKeys.orderIdKey, tranOdr.getmOdrId());
        paramsData.put("uid", tranOdr.getUid());
        paramsData.put("pay_amount", String.valueOf(tranOdr.getTranAmt()));
        paramsData.put("callback_url", tranOdr.getCallbackUrl());
        paramsData.put("mid", tranOdr.getMid());
        paramsData.put("checksum", tranOdr.getChecksum());

        if (!TextUtils.isEmpty(tranOdr.getReturnUrl())) {
            paramsData.put("return_url", tranOdr.getReturnUrl());
        }
        if (!TextUtils.isEmpty(tranOdr.getUnit())) {
            paramsData.put("unit", tranOdr.getUnit());
        }
        if (!TextUtils.isEmpty(tranOdr.getPhoneNumber())) {
            paramsData.put("phone_number", tranOdr.getPhoneNumber());
        }
        // channel
        if (!TextUtils.isEmpty(tranOdr.getChannelId())) {
            paramsData.put("channel_id", tranOdr.getChannelId());

            // Worked split cases: "a;b" gives user_channel_id=a and app_channel_id=b; "a;b;c" or
            // "a;" gives app_channel_id=a only; ";" splits to an empty array, so channelIds[0]
            // throws and the catch just logs.
            if (tranOdr.getChannelId().contains(";")) {
                String[] channelIds = tranOdr.getChannelId().split(";");
                try {
                    if (channelIds.length == 2) {
                        paramsData.put("user_channel_id", channelIds[0]);
                        paramsData.put("app_channel_id", channelIds[1]);
                    } else {
                        paramsData.put("app_channel_id", channelIds[0]);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.log(logTag, "channel split IndexOutOfBounds");
                }
            }
        }

        if (!TextUtils.isEmpty(tranOdr.getOdrName())) {
            paramsData.put(OrderParamKeys.uidKey, tranOdr.getOdrName());
        }
        if (!TextUtils.isEmpty(tranOdr.getCountry())) {
            paramsData.put("location", tranOdr.getCountry());
        }
        if (!TextUtils.isEmpty(tranOdr.getUserName())) {
            paramsData.put("user_name", tranOdr.getUserName());
        }
        if (!TextUtils.isEmpty(tranOdr.getEmail())) {
            paramsData.put("email", tranOdr.getEmail());
        }

        // gaid comes from static DeviceInfo state and is omitted when still empty at the time
        // create() runs.
        String gAdvId = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gAdvId)) {
            paramsData.put("gaid", gAdvId);
        }

        requestParams.params = paramsData;
        requestParams.responseClass = MelrivoListResponse.class;
        return new MelrivoListRequest(context, requestParams, PAY_LIST_PATH);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.getString("data");
            int status = jsonObject.getInt("status");
            String decryptData = AppUtils.decryptData(data);
            //data 数据是加密的，解密后才能解析，没有的话是明文的
            jsonObject = decryptData != null? new JSONObject(decryptData) : jsonObject;
            // getJSONObject and getString throw JSONException if lazy_load or wallets_v2 is
            // absent, which ends in the catch and a null result.
            JSONObject lazyLoad = jsonObject.getJSONObject("lazy_load");
            String walletsJson = lazyLoad.getString("wallets_v2");

            MelrivoListResponse listResponse = (MelrivoListResponse) gson.fromJson(walletsJson, clazz);
            // status is copied from the outer reply, not from the decrypted body; a null from gson
            // makes this call throw and the method return null.
            listResponse.setStatus(status);
            if (status == 1) {
                listResponse.setStatus(1);
            }
            return listResponse;
        } catch (Exception e) {
            Logger.log(logTag, "parseResponse error: " + e);
        }
        return null;
    }

}
