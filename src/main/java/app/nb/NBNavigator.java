/*
 * Turns transaction close and refresh callbacks into view actions. Close finishes the presenter's
 * view as an NBActivity, and refresh retries it as a LoadingView. A null view skips both.
 */
package app.nb;

import com.renvero.yapsdk.yap.mvp.nb.NBActivity;

import app.tran.TranCallback;
import base.LoadingView;

public class NBNavigator extends TranCallback {

    public final NBPresenter presenter;

    public NBNavigator(NBPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClose() {
        if (presenter.view != null) {
            ((NBActivity) presenter.view).finish();
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.view != null) {
            ((LoadingView) presenter.view).retry();
        }
    }
}
