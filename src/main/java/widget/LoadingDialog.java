/*
 * Non-cancelable spinner dialog tied to an activity. It is built only if the activity exists and
 * is not finishing, so dialog may stay null. dismiss checks that the dialog is showing and the
 * activity is still alive.
 */
package widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** The spinner shown while the pay config loads. */
public class LoadingDialog {
    public final Activity activity;
    public Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        if (canShow()) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCancelable(false);
        }
    }

    public boolean canShow() {
        return activity != null && !activity.isFinishing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && canShow()) dialog.dismiss();
    }
}
