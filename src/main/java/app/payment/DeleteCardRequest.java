/*
 * Builds the delete-card call and tags its parsed reply: create() packs phone, card id, pay type
 * and optional mid into sorted params with DeleteCardResponse as the target, and parseResponse
 * reuses BaseRequest's parser.
 */
package app.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.network.response.DeleteCardResponse;

import java.util.TreeMap;

import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

public class DeleteCardRequest extends BaseRequest {

    public DeleteCardRequest(Activity activity, RequestParams<DeleteCardResponse> params, String runUrl) {
        super(activity, params, runUrl);
    }

    public static DeleteCardRequest create(Activity activity, String phone, String cardId, String payType, String mid, boolean debug, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        // debug only switches the base URL; DELETE_CARD_PATH is used both in the params and as the
        // constructor's path argument.
        if (debug) {
            requestParams.baseUrl = DEBUG_BASE_URL;
            requestParams.path = DELETE_CARD_PATH;
        } else {
            requestParams.baseUrl = RELEASE_BASE_URL;
            requestParams.path = DELETE_CARD_PATH;
        }
        requestParams.callback = callback;
        TreeMap paramsData = new TreeMap();
        paramsData.put("phone_number", phone);
        paramsData.put("card_id", cardId);
        paramsData.put("pay_type", payType);
        if (!TextUtils.isEmpty(mid)) {
            paramsData.put("mid", mid);
        }
        requestParams.params = paramsData;
        requestParams.responseClass = DeleteCardResponse.class;
        return new DeleteCardRequest(activity, requestParams, DELETE_CARD_PATH);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            // A reply of another type makes the cast throw ClassCastException, which the catch
            // turns into null, as it does any other parse failure.
            DeleteCardResponse responseData = (DeleteCardResponse) super.parseResponse(response, clazz);
            // When the inherited requestStatus is 1, status 1 is written onto a non-null result.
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
