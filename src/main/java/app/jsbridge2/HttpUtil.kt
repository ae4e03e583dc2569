/*
 * Builds OkHttp clients and requests and runs blocking GET fetches. fetch turns the url, headers
 * and params into a request through buildRequest, executes it on a fresh client from createClient,
 * and returns the body text only for status 200. Each client chains a request interceptor, a gzip
 * interceptor and, optionally, a retry interceptor, and it uses TLS with the platform's default
 * trust store.
 */
package app.jsbridge2

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.tls.OkHostnameVerifier

object HttpUtil {
    /**
     * Blocks the calling thread. Network errors from execute propagate to the caller, while a
     * failure reading the body is printed and leaves holder.value null; any status other than 200
     * also leaves it null.
     */
    @Throws(IOException::class)
    fun fetch(
        url: String, headers: Map<String, String>? = null,
        params: Map<String, String>? = null,
        needRetryInterceptor: Boolean = false): ValueHolder<String> {

        val request = buildRequest(url, headers, params, "get")

        val response = createClient(needRetryInterceptor).newCall(request).execute()

        val holder = ValueHolder<String>()
        try {
            if (response.code() == 200 && response.body() != null) {
                holder.value = response.body()?.string()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            response.close()
        }
        return holder
    }


    /**
     * Builds a new client, with its own connection pool, on every call.
     */
    fun createClient(needRetryInterceptor: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(
            RequestInterceptor()
        )
        // Application interceptors run in the order they are added, so RequestInterceptor sees the
        // request first and RetryInterceptor is the innermost of the three.
        builder.addInterceptor(GzipResponseInterceptor())
        if (needRetryInterceptor) {
            builder.addInterceptor(RetryInterceptor(3))
        }

        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE)

        var sslSocketFactory: SSLSocketFactory? = null
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        try {
            val sslContext = SSLContext.getInstance("TLS")

            sslContext.init(null, trustManagers, SecureRandom())

            sslSocketFactory = sslContext.socketFactory

        } catch (e1: KeyManagementException) {
            e1.printStackTrace()
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // If setup failed, the builder keeps OkHttp's default TLS settings; trustManagers[0] is
        // cast to X509TrustManager.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
        }
        return builder.build()
    }


    /**
     * For GET, params become query parameters; for POST they become a form body. Any other method,
     * compared case-insensitively, throws RuntimeException.
     */
    fun buildRequest(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        method: String
    ): Request {
        val builder = Request.Builder()
        if (method.lowercase() == "get" && params != null) {
            // parse returns null for a malformed URL, and the !! then throws.
            val urlBuilder = HttpUrl.parse(url)!!.newBuilder()
            for (param in params.entries) {
                param.value?.let {
                    urlBuilder.addQueryParameter(param.key, it)
                }
            }
            builder.url(urlBuilder.build())
        } else {
            builder.url(url)
        }
        // Caller headers are applied afterwards, and header() replaces values, so callers can
        // override this User-Agent.
        builder.header("User-Agent", "")
        headers?.forEach {
            builder.header(it.key, it.value)
        }
        builder.tag(builder)
        when (method.lowercase()) {
            "get" -> {
                builder.get()
            }
            "post" -> {
                val formBuilder = FormBody.Builder()
                // A POST with null params sends an empty form body.
                params?.forEach {
                    formBuilder.add(it.key, it.value ?: "")
                }
                builder.post(formBuilder.build())
            }
            else -> {
                throw RuntimeException("wrong http method: $method")
            }
        }
        return builder.build()
    }

}
