/*
 * Order request with no behaviour of its own: the context, parameters and method go straight to
 * BaseRequest.
 */
package request;

import android.content.Context;

import network.BaseRequest;
import network.RequestParams;

/**
 * Places an order with the SDK server; the response class is the channel's order response.
 */
public class OdrRequest extends BaseRequest {
    public OdrRequest(Context context, RequestParams requestParams, String method) {
        super(context, requestParams, method);
    }
}
