/*
 * Retries within OkHttp's chain and closes each discarded unsuccessful response so its connection
 * is released.
 */
package app.jsbridge2

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tries a request again, up to [maxRetry] more times, after an IOException or an unsuccessful answer.
 */
class RetryInterceptor(private val maxRetry: Int) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var retry = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                // With maxRetry 2 there are at most three attempts, and the third response is
                // returned even if it is unsuccessful; zero or less means one attempt.
                if (response.isSuccessful || retry >= maxRetry) return response
                response.close()
            } catch (e: IOException) {
                if (retry >= maxRetry) throw e
            }
            retry++
        }
    }
}
