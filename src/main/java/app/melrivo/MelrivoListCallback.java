/*
 * Hands the result of the melrivo list request to MelrivoPresenter. A non-empty list replaces the
 * presenter's list, is shown, and is then queued for saving to the cache. An empty or missing
 * response, or a failed request, asks the presenter to load the cached list instead.
 */
package app.melrivo;

import com.renvero.yapsdk.yap.network.response.MelrivoListResponse;

import network.ResponseCallback;

import util.Logger;

public class MelrivoListCallback implements ResponseCallback {
    public final MelrivoPresenter presenter;

    public MelrivoListCallback(MelrivoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response, Object request, boolean fromCache) {
        final MelrivoListResponse resp = (MelrivoListResponse) response;
        // A null response, a null list and an empty list all take the same path as a failure.
        if ((resp != null) && (resp.getAllList() != null) && (resp.getAllList().size() != 0)) {
            presenter.melrivoList = resp.getAllList();
            presenter.refreshList();
            presenter.updateState(MelrivoPresenter.CACHE_TASK_SAVE, false);
        } else {
            Logger.warn(presenter.logger, "melrivo list null");
            presenter.updateState(MelrivoPresenter.CACHE_TASK_LOAD, true);
        }
    }

    @Override
    public void onFailure(Exception e, Object request) {
        Logger.warn(presenter.logger, "onResponseFailure :" + (e != null ? e.getMessage() : "null"));
        presenter.updateState(MelrivoPresenter.CACHE_TASK_LOAD, true);
    }
}
