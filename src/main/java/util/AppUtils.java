/*
 * Shows or hides a card field's error text, and checks card number, expiry and CVV. Both error
 * methods pass a string resource to setError, where 0 means no error.
 */
package util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Card form checks and their error texts.
 */
public class AppUtils {

    /**
     * While typing: an empty field shows strRes, any text hides the error.
     */
    public static void refreshError(TextView view, TextView errorView, int strRes) {
        setError(errorView, TextUtils.isEmpty(view.getText()) ? strRes : 0);
    }

    /**
     * On leaving a field: empty shows emptyRes, invalid shows invalidRes, valid hides the error.
     */
    public static void showValidation(View view, String value, TextView errorView, int emptyRes, int invalidRes, boolean valid) {
        // Empty wins over invalid: an empty value shows emptyRes even when valid is true.
        setError(errorView, TextUtils.isEmpty(value) ? emptyRes : valid ? 0 : invalidRes);
    }

    private static void setError(TextView errorView, int strRes) {
        // A hidden error keeps its old text; only a non-zero resource replaces it.
        if (strRes != 0) errorView.setText(strRes);
        errorView.setVisibility(strRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 12 to 19 digits passing the Luhn check.
     */
    public static boolean isValidCardNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            // Every second digit from the right is doubled, minus 9 when above 9. For example,
            // 4111111111111111 sums to 30 and passes.
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * Month 01-12 and a four-digit year, not before the current month.
     */
    public static boolean isValidExpiry(String month, String year) {
        if (month == null || year == null || !month.matches("0[1-9]|1[0-2]") || !year.matches("\\d{4}")) return false;
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(year);
        // Calendar.MONTH counts from 0. In March it is 2, so month 03 gives 3 > 2 and the current
        // month passes, while 02 fails.
        return y > now.get(Calendar.YEAR) || (y == now.get(Calendar.YEAR) && Integer.parseInt(month) > now.get(Calendar.MONTH));
    }

    public static boolean isValidCvv(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }
}
