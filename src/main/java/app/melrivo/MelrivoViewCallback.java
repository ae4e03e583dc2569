/*
 * Forwards transaction callbacks to the melrivo screen: a close finishes MelrivoActivity and a
 * refresh calls retry on the loading view, each only while the presenter has a view.
 */
package app.melrivo;

import com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivity;

import base.LoadingView;

import app.tran.TranCallback;

public class MelrivoViewCallback extends TranCallback {
    public final MelrivoPresenter presenter;

    public MelrivoViewCallback(MelrivoPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onClose() {
        if (presenter.view != null) {
            ((MelrivoActivity) presenter.view).finish();
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.view != null) {
            ((LoadingView) presenter.view).retry();
        }
    }
}
