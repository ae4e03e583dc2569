/*
 * Asks the server for gzip and, when a successful response comes back gzip-encoded, inflates the
 * whole body in memory and replaces it with the decoded UTF-8 text. Because the Accept-Encoding
 * header is set by hand, OkHttp's own transparent decompression does not apply, so this
 * interceptor does that work instead. If inflating fails, the original compressed bytes are put
 * back as the body.
 */
package app.jsbridge2

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class GzipResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Accept-Encoding value the caller had already set.
        val request =
            chain.request().newBuilder().header("Accept-Encoding", "gzip")
                .build()
        var response = chain.proceed(request)
        if (response.isSuccessful) {
            val responseBody = response.body()
            var content: String?
            val contentEncoding = response.header("Content-Encoding")
            if ("gzip".equals(contentEncoding, ignoreCase = true)) {

                // bytes() reads the body to the end and closes it, so each branch below has to
                // install a fresh body.
                val bytes: ByteArray? = responseBody?.bytes()
                if (bytes?.isNotEmpty() == true) {
                    val baos = ByteArrayOutputStream()
                    val bais = ByteArrayInputStream(bytes)
                    var gzis: GZIPInputStream? = null
                    try {
                        gzis = GZIPInputStream(bais)
                        val buffer = ByteArray(256)
                        var count: Int
                        // read returns -1 at end of stream, and each pass copies the count bytes
                        // it just read.
                        while (gzis.read(buffer).also { count = it } >= 0) {
                            baos.write(buffer, 0, count)
                        }
                        gzis.close()

                        content = baos.toString("UTF-8")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        content = null
                    } finally {
                        try {
                            gzis?.close()
                            bais.close()
                            baos.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (content != null) {
                        val body =
                            ResponseBody.create(responseBody?.contentType(), content)
                        // The new body is plain text, so only Content-Encoding is removed; all
                        // other headers are kept.
                        response = response.newBuilder().body(body)
                            .removeHeader("Content-Encoding").build()
                    } else {
                        // Decoding failed, so the raw compressed bytes are restored and the
                        // Content-Encoding header is kept, which means callers still see gzip.
                        response = response.newBuilder().body(ResponseBody.create(responseBody?.contentType(), bytes)).build()
                    }

                }
            }
        }

        return response
    }

}
