/*
 * Checks two AppUtils card rules. An 11-digit number that passes Luhn is still rejected for its
 * length. An expiry in this month and year is valid, while the same month a year back is not.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The card rules the form rests on beyond CardActivityTest's cases: the length, an expiry not in the past. */
public class AppUtilsCardTest {
    @Test
    public void cardRules() {
        assertFalse(AppUtils.isValidCardNumber("41111111112")); // passes Luhn, 11 digits
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 and %02d give 03 in March.
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        assertTrue(AppUtils.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR))));
        assertFalse(AppUtils.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR) - 1)));
    }
}
