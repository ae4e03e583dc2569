/*
 * Requests one named payment list for an order and extracts it from the reply. create() builds the
 * same order params as the wallet list but takes the group name from the caller and also stores it
 * in listKey, so parseResponse reads lazy_load[listKey] from the reply that belongs to this
 * instance. The result is an NBListResponse with the reply's top-level status, or null on any
 * failure.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.NBListResponse;

import app.pay.odr.OrderParamKeys;

import java.util.TreeMap;

import org.json.JSONObject;

import network.AppUtils;
import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

import util.DeviceInfo;
import util.Logger;

public class NBListRequest extends BaseRequest {

    public static final Logger.LogTag logTag = new Logger.LogTag("NBListRequest");
    /**
     * Group name sent in create(); parseResponse uses it to pick the matching entry under
     * lazy_load, e.g. group "x" is read back from lazy_load.x.
     */
    public final String listKey;

    public NBListRequest(Context activity, RequestParams<NBListResponse> requestParams, String method, String listKey) {
        super(activity, requestParams, method);
        this.listKey = listKey;
    }

    public static NBListRequest create(Context context, TranOdr tranOdr, String groupName, boolean debug, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        if (debug) {
            requestParams.baseUrl = DEBUG_LIST_BASE_URL;
            requestParams.path = PAY_LIST_PATH;
        } else {
            requestParams.baseUrl = RELEASE_LIST_BASE_URL;
            requestParams.path = PAY_LIST_PATH;
        }
        requestParams.uid = tranOdr.getUid();
        requestParams.callback = callback;
        TreeMap paramsData = new TreeMap();

        // groupName is sent as is; nothing here checks it, and a group missing under lazy_load in
        // the reply makes getString throw, so parseResponse returns null.
        paramsData.put("group", groupName);

        paramsData.put(OrderParamKeys.orderIdKey, tranOdr.getmOdrId());
        paramsData.put("uid", tranOdr.getUid());
        // Required fields go in unconditionally; the optional ones below are skipped when null or
        // empty.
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

            // With a ';' the id is also split: two parts become user and app channel ids, any
            // other count keeps only the first part as app_channel_id, and a value such as ";;"
            // splits to an empty array whose index 0 throws, which is printed and logged.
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
                    e.printStackTrace();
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

        // Read at build time, so a gaid set later is not sent with this request.
        String gAdvId = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gAdvId)) {
            paramsData.put("gaid", gAdvId);
        }

        requestParams.params = paramsData;
        requestParams.responseClass = NBListResponse.class;
        // The constructor's last argument is groupName, which becomes listKey for parsing.
        return new NBListRequest(context, requestParams, PAY_LIST_PATH, groupName);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.getString("data");
            int status = jsonObject.getInt("status");
            String decryptData = AppUtils.decryptData(data);
            //data 数据是加密的，解密后才能解析，没有的话是明文的
            jsonObject = decryptData != null ? new JSONObject(decryptData) : jsonObject;
            JSONObject lazyLoad = jsonObject.getJSONObject("lazy_load");
            // The lazy_load value is fetched as a string, so a nested object is handed to gson as
            // its JSON text.
            String netBankingStr = lazyLoad.getString(listKey);
            NBListResponse nbPayResponse = (NBListResponse) gson.fromJson(netBankingStr, clazz);
            // Status comes from the outer reply; a null nbPayResponse throws here and the catch
            // logs and returns null.
            nbPayResponse.setStatus(status);
            if (status == 1) {
                nbPayResponse.setStatus(1);
            }
            return nbPayResponse;
        } catch (Exception e) {
            Logger.log(logTag, "parseResponse error: " + e);
        }
        return null;
    }
}
