/*
 * A singleton that builds the checkout list's pay config request by handing the context, order,
 * base URL and callback to PayConfigRequest's factory.
 */
package app.payment;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOdr;

import network.ResponseCallback;
import request.PayConfigRequest;

/**
 * The pay config request of the checkout list, at the base URL that TranService gives.
 */
public final class ConfigService {
    public static final ConfigService INSTANCE = new ConfigService();

    public PayConfigRequest createRequest(Context context, TranOdr odr, String baseUrl, ResponseCallback callback) {
        return PayConfigRequest.factory.create(context, odr, baseUrl, callback);
    }
}
