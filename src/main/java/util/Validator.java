/*
 * isEmail rejects null or empty text, then matches the text against Android's email address
 * pattern.
 */
package util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of what a user typed.
 */
public class Validator {
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
