/*
 * Builds and parses the card-list call: create() fills a RequestParams with base URL, path,
 * callback, sorted form fields and CardListResponse as the target type, and BaseRequest takes it
 * from there. Replies come back through parseResponse, which hands the raw text to parseCardList
 * instead of the inherited parser, because a status-1 reply carries its card list in an encrypted
 * "data" field while any other status is mapped from the reply directly.
 */
package app.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.network.response.CardListResponse;

import java.util.TreeMap;

import org.json.JSONObject;

import network.AppUtils;
import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

public class CardListRequest extends BaseRequest {

    public CardListRequest(Activity activity, RequestParams<CardListResponse> requestParams, String method) {
        super(activity, requestParams, method);
    }

    public static CardListRequest create(Activity activity, String phone, String payType, String mid, boolean debug, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        // Only the base URL depends on debug; both branches use CARD_LIST_PATH, which is also
        // passed to the constructor.
        if (debug) {
            requestParams.baseUrl = DEBUG_BASE_URL;
            requestParams.path = CARD_LIST_PATH;
        } else {
            requestParams.baseUrl = RELEASE_BASE_URL;
            requestParams.path = CARD_LIST_PATH;
        }
        requestParams.callback = callback;
        TreeMap paramsData = new TreeMap();
        paramsData.put("phone_number", phone);
        paramsData.put("pay_type", payType);
        // mid is optional: null or "" leaves the key out rather than sending it empty.
        if (!TextUtils.isEmpty(mid)) {
            paramsData.put("mid", mid);
        }
        requestParams.params = paramsData;
        requestParams.responseClass = CardListResponse.class;
        return new CardListRequest(activity, requestParams, CARD_LIST_PATH);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            CardListResponse responseData = parseCardList(response, clazz);
            // requestStatus is inherited from BaseRequest; when it is 1 the parsed object's status
            // is forced to 1, overriding what parseCardList copied from the body.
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

    /**
     * On success the decrypted "data" field is wrapped as {"data": ...} before parsing.
     */
    public final CardListResponse parseCardList(String response, Class<CardListResponse> clazz) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int status = responseJson.getInt("status");
            CardListResponse cardListResponse;
            // Any status other than 1, e.g. 0, maps the whole reply with gson as-is; a missing or
            // non-numeric status makes getInt throw, and the method returns null.
            if (status != 1) {
                cardListResponse = gson.fromJson(response, clazz);
            } else {
                String cardList = AppUtils.decryptData(responseJson.getString("data"));
                if (!TextUtils.isEmpty(cardList)) {
                    String cardJson = "{\"data\":" + cardList + "}";
                    cardListResponse = gson.fromJson(cardJson, clazz);
                } else {
                    cardListResponse = null;
                }
            }

            if (cardListResponse != null) {
                cardListResponse.setStatus(status);
            }
            return cardListResponse;
        } catch (Exception e) {
        }
        return null;
    }
}
