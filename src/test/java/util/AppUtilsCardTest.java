package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The card rules the form rests on: Luhn and length, an expiry not in the past, CVV length. */
public class AppUtilsCardTest {
    @Test
    public void cardRules() {
        assertTrue(AppUtils.isValidCardNumber("5500000000000004"));
        assertFalse(AppUtils.isValidCardNumber("41111111111"));
        assertFalse(AppUtils.isValidCardNumber("4111 1111 1111 1111"));
        Calendar now = Calendar.getInstance();
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        assertTrue(AppUtils.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR))));
        assertFalse(AppUtils.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR) - 1)));
        assertFalse(AppUtils.isValidExpiry("00", "2099"));
        assertTrue(AppUtils.isValidCvv("1234"));
        assertFalse(AppUtils.isValidCvv("12345"));
    }
}
