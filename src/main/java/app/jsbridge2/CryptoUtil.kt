/*
 * Reads the whole file into memory and compares its MD5 as 32 lowercase hex digits, two per byte.
 */
package app.jsbridge2

import java.io.File
import java.security.MessageDigest

object CryptoUtil {
    /**
     * True when the file's MD5 (hex) equals [md5], case aside; an empty [md5] never matches.
     */
    fun verifyMd5(md5: String, file: File): Boolean {
        val digest = MessageDigest.getInstance("MD5").digest(file.readBytes())
        return digest.joinToString("") { "%02x".format(it) }.equals(md5, ignoreCase = true)
    }
}
