/*
 * Gzip-compresses another request body while it is being written, and reports the wrapped body's
 * content type and an unknown length.
 */
package app.jsbridge2

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class GzipRequestBody(val body: RequestBody?) : RequestBody() {
    override fun contentLength(): Long {
        return -1
    }

    override fun contentType(): MediaType? {
        return body!!.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val gzipSink = Okio.buffer(GzipSink(sink))
        body!!.writeTo(gzipSink)
        // Closing writes the gzip trailer into sink; without this step the compressed output is
        // incomplete.
        gzipSink.close()
    }
}
