/*
 * Checks and reads the expiry prefix of a cached byte value without decoding the rest. isExpired
 * only parses after hasTimestampPrefix has accepted the layout.
 */
package app.util;

/**
 * Reads the optional expiry prefix of a cached value: "<13-digit save time in ms>-<lifetime in s> ".
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean hasTimestampPrefix(byte[] data) {
        // A length over 15 and a first space past index 14 leave room for 13 digits, the dash and
        // at least one lifetime byte.
        if (data == null || data.length <= 15 || data[13] != '-' || indexOf(data, ' ') <= 14) {
            return false;
        }
        for (int i = 0; i < 13; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isExpired(byte[] data) {
        if (!hasTimestampPrefix(data)) {
            return false;
        }
        try {
            long savedAt = Long.parseLong(new String(data, 0, 13));
            long seconds = Long.parseLong(new String(data, 14, indexOf(data, ' ') - 14));
            // Example: saved at 1000000000000 with lifetime 60 means expired after 1000000060000.
            // A non-numeric lifetime is caught and counts as not expired.
            return System.currentTimeMillis() > savedAt + seconds * 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int indexOf(byte[] data, char c) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
