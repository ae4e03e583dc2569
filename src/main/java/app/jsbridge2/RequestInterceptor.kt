/*
 * Logs each request's URL at debug level under the JsBridge tag, then proceeds with the request
 * unchanged.
 */
package app.jsbridge2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request of the kit and passes it on.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        JsLogger.d("JsBridge", "request ${chain.request().url()}")
        return chain.proceed(chain.request())
    }
}
