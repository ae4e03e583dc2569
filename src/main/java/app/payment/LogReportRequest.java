/*
 * Sends one LogData record to the log endpoint: create() copies three of its values into sorted
 * params and sets uid and callback, and encodeParams replaces the inherited encoding with
 * AppUtils.encodeLogParams for this request.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.network.response.LogReportResponse;

import java.util.TreeMap;

import network.AppUtils;
import network.BaseRequest;
import network.RequestParams;
import network.ResponseCallback;

import report.LogData;

public class LogReportRequest extends BaseRequest {

    public LogReportRequest(Context activity, RequestParams requestParams, String method) {
        super(activity, requestParams, method);
    }

    public static LogReportRequest create(Context activity, LogData logData, String uid, boolean debug, ResponseCallback callback) {
        RequestParams requestParams = new RequestParams();
        // Log reports use their own pair of base URLs, separate from the payment ones, picked by
        // debug.
        if (debug) {
            requestParams.baseUrl = DEBUG_LOG_BASE_URL;
            requestParams.path = LOG_REPORT_PATH;
        } else {
            requestParams.baseUrl = RELEASE_LOG_BASE_URL;
            requestParams.path = LOG_REPORT_PATH;
        }
        requestParams.uid = uid;
        requestParams.callback = callback;
        TreeMap paramsData = new TreeMap();

        // Only these three keys are read from LogData; whatever getValue returns, including null,
        // is stored, since TreeMap accepts null values but not null keys.
        paramsData.put("log_data", logData.getValue("log_data"));
        paramsData.put("log_id", logData.getValue("log_id"));
        paramsData.put("request_time", logData.getValue("request_time"));

        requestParams.params = paramsData;
        requestParams.responseClass = LogReportResponse.class;
        return new LogReportRequest(activity, requestParams, LOG_REPORT_PATH);
    }

    @Override
    public Object parseResponse(String response, Class clazz) {
        try {
            // Same tagging as the other requests: parse via BaseRequest, cast to
            // LogReportResponse, and force status 1 when requestStatus is 1; any exception yields
            // null.
            LogReportResponse responseData = (LogReportResponse) super.parseResponse(response, clazz);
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
     * Encodes the log parameters; returns null for empty input or on failure.
     * @param params
     * @return
     */
    @Override
    public String encodeParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        } else {
            try {
                return AppUtils.encodeLogParams(params);
            } catch (Exception e) {
                // The failure is only printed; the method then falls through to the final return.
                e.printStackTrace();
            }
        }
        return null;
    }
}
