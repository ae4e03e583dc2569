/*
 * Icon resource ids for the three outcome states, plus the icon of the sandbox rows.
 */
package yap.tran;

import com.deluxe.offshare.R;

/**
 * Icons of the payment outcomes and of the sandbox rows.
 */
public final class WebDrawables {
    public static final int successIcon = R.drawable.success_icon;
    public static final int pendingIcon = R.drawable.pending_icon;
    public static final int failedIcon = R.drawable.failed_icon;
    public static final int sandboxIcon = R.drawable.sandbox_icon;
}
