/*
 * Handles the network list response for the presenter. A usable response fills both lists,
 * refreshes the screen at once and then saves the lists in the background. A null body, two empty
 * lists or a failure instead trigger a cache load, and that load refreshes the screen when it
 * completes.
 */
package app.nb;

import com.renvero.yapsdk.yap.network.response.NBListResponse;

import util.Logger;
import network.ResponseCallback;

public class NBResponseCallback implements ResponseCallback {

    public final NBPresenter presenter;

    public NBResponseCallback(NBPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data, Object requestTag, boolean success) {
        // A null body is handled like onFailure: fall back to the cache.
        NBListResponse response = (NBListResponse) data;
        if (response == null) {
            Logger.error(presenter.logger, "response null");
            //加载失败就读缓存
            presenter.runAsyncTask(NBPresenter.LOAD_CACHE, true);
            return;
        }

        presenter.allList = response.getAllList();
        presenter.popularList = response.getPopularList();
        // The cache is used only when both lists are empty. If just one list has items, the other
        // is shown empty and the save skips it.
        if (!presenter.hasItems(presenter.allList) && !presenter.hasItems(presenter.popularList)) {
            //都没有也走缓存
            presenter.runAsyncTask(NBPresenter.LOAD_CACHE, true);
            return;
        }

        //显示列表
        presenter.refreshList();

        //保存缓存
        presenter.runAsyncTask(NBPresenter.SAVE_CACHE, false);
    }

    @Override
    public void onFailure(Exception error, Object requestTag) {
        Logger.error(presenter.logger,
                "onResponseFailure :" + (error != null ? error.getMessage() : "null"));
        //加载失败就读缓存
        presenter.runAsyncTask(NBPresenter.LOAD_CACHE, true);
    }
}
