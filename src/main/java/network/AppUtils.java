/*
 * decryptData only decodes. A value passes when it looks like Base64 and decodes to text that
 * opens as a JSON object or array; every other value, including null, gives null. encodeLogParams
 * goes the other way, turning log params into UTF-8 Base64 on one line.
 */
package network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server's encoded payloads: encrypted data travels as Base64 of JSON, log params as Base64
 * of the form text.
 */
public class AppUtils {
    /** The JSON inside an encoded "data" value, or null when the value is not encoded. */
    public static String decryptData(String data) {
        // The pattern accepts only Base64 characters and whitespace, so plain JSON with braces and
        // quotes is turned away before decoding; a letters-only word passes here and is caught by
        // the brace check after decoding.
        if (data == null || !data.matches("[A-Za-z0-9+/=\\s]+")) {
            return null;
        }
        try {
            String text = new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
            return text.startsWith("{") || text.startsWith("[") ? text : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encodeLogParams(String params) {
        return Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
