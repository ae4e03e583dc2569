/*
 * Colour resource ids for the success, pending and failed outcome states.
 */
package yap.tran;

import com.deluxe.offshare.R;

/**
 * Colours of the payment outcomes.
 */
public final class WebColors {
    public static final int successColor = R.color.successColor;
    public static final int pendingColor = R.color.pendingColor;
    public static final int failedColor = R.color.failedColor;
}
