/*
 * Base activity that inflates the subclass layout, finds the header title and loading overlay, and
 * ends the screen with a result. Each notify method builds a result code and extras, and
 * finishWithResult sets them and finishes after RESULT_DELAY_MS. The loading helpers do nothing
 * when the layout has no overlay.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renvero.yapsdk.yap.model.TranError;

import yap.tran.WebIds;

/**
 * Base of the checkout screens: the layout with its header and loading overlay, fragments, and the
 * results that TranService.handleActivityResult reads.
 */
public abstract class LoadingView extends AppCompatActivity {
    /** How long the outcome stays on screen before the result goes back to the caller. */
    public static final long RESULT_DELAY_MS = 1500;

    public boolean nativeMode;
    public TextView logo_label_title;
    public View loadingView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        logo_label_title = findViewById(WebIds.logo_label_title);
        loadingView = findViewById(WebIds.loadingView);
    }

    public void setHeaderTitle(int resId) {
        if (logo_label_title != null) logo_label_title.setText(resId);
    }

    public void showFragment(Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost of the
        // change possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void showLoading() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public void showContent() {
        hideLoading();
    }

    /** Shows loading and builds the screen again, which reloads its data. */
    public void retry() {
        showLoading();
        // recreate runs onCreate again, which sets the layout and finds the views anew.
        recreate();
    }

    public void showErrorMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void notifySuccess(String odrId) {
        // Result codes are 10002 for success, 10001 for error and 10004 for pending. Each carries
        // the order id under odrId.
        finishWithResult(10002, new Intent().putExtra("odrId", odrId));
    }

    public void notifyError(String odrId, TranError error) {
        // error must be non-null. Its code and message go under errCode and errMsg.
        finishWithResult(10001, new Intent().putExtra("odrId", odrId)
                .putExtra("errCode", error.getCode()).putExtra("errMsg", error.getMsg()));
    }

    public void notifyPending(String odrId, String msg) {
        finishWithResult(10004, new Intent().putExtra("odrId", odrId).putExtra("errMsg", msg));
    }

    /** A cancel carries no data: that is how handleActivityResult tells it apart. */
    public void notifyCancel(String odrId) {
        finishWithResult(RESULT_CANCELED, null);
    }

    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        // Posting on the decor view runs finish on the UI thread 1500 ms later. setResult comes
        // first, so the result is already in place when the screen finishes.
        getWindow().getDecorView().postDelayed(this::finish, RESULT_DELAY_MS);
    }
}
