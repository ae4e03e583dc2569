/*
 * Holds the melrivo list for one order, filters it into a titled list for MelrivoActivity, and
 * keeps a copy in a file cache. The list arrives through MelrivoListCallback or from a cache load
 * in runCacheTask. refreshList filters each entry by the order's transaction config and
 * ValidationUtils, adds a title row, and sets a new adapter on the activity's list view. After
 * onDestroy clears the activity, runCacheTask and refreshList return early.
 */
package app.melrivo;

import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.model.Melrivo;
import com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivity;

import app.cache.FileCache;
import base.LoadingView;
import app.pay.odr.ConfigMapper;
import app.pay.odr.MelrivoCache;

import sdk.kyc.ValidationUtils;

import util.Logger;

import yap.tran.TranService;
import yap.tran.MelrivoIds;

import adapter.HeaderListAdapter;

import java.util.List;

public class MelrivoPresenter extends BasePresenter {
    public final Logger.LogTag logger = new Logger.LogTag("MelrivoPresenter");

    // Task ids for runCacheTask: 1 saves the list to the cache, 2 loads it from the cache
    static final int CACHE_TASK_SAVE = 1;
    static final int CACHE_TASK_LOAD = 2;

    public ComponentActivity activity;
    public final MelrivoView view;

    /**
     * Key into TranService's configs that refreshList uses to look up each entry's transaction
     * type.
     */
    public String orderId;
    public List<Melrivo> melrivoList;
    /**
     * refreshList clears and refills this list in place, so it must be non-null whenever
     * melrivoList is non-empty.
     */
    public List<HeaderListData> headerList;

    /**
     * The view must be a MelrivoActivity, because it is cast so the presenter can register itself.
     */
    public MelrivoPresenter(ComponentActivity activity, MelrivoView view) {
        this.activity = activity;
        this.view = view;
        ((MelrivoActivity) view).setPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Save (state 1) writes the list as JSON only when the list and its JSON are both non-empty.
     * Load (state 2) reads only while the list is still empty, so a list already delivered by the
     * network is not overwritten by the cache. Debug mode of TranService uses its own cache key.
     * Other states do nothing.
     */
    @Override
    public void runCacheTask(int state) {
        Logger.debug(logger, "startAsyncTask " + state);
        if (activity == null) return;

        if (state == CACHE_TASK_SAVE) {
            final String version;
            if (melrivoList == null || melrivoList.size() == 0) return;
            MelrivoCache.prepare(melrivoList);
            version = ConfigMapper.toJson(melrivoList);
            if (!TextUtils.isEmpty(version) && activity != null) {
                FileCache.getDefault(activity.getApplicationContext())
                        .put(TranService.getInstance().isDebug() ? "melrivo_debug_cache" : "melrivo_cache", version);
                Logger.debug(logger, "save cache finish");
            }
        } else if (state == CACHE_TASK_LOAD) {
            if (melrivoList != null && melrivoList.size() != 0) return;
            String version = FileCache.getDefault(activity.getApplicationContext())
                    .getString(TranService.getInstance().isDebug() ? "melrivo_debug_cache" : "melrivo_cache");
            if (!TextUtils.isEmpty(version)) {
                try {
                    Logger.debug(logger, "load cache");
                    melrivoList = ConfigMapper.fromJson(version, Melrivo.class);
                } catch (Exception e) {
                    // A parse failure is printed and leaves melrivoList unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAsyncTaskFinished(int state) {
        Logger.debug(logger, "asyncTaskFinish " + state);
        if (state == CACHE_TASK_LOAD) {
            refreshList();
        }
    }

    /**
     * An entry is kept only when the order's config maps its code to a non-empty transaction type,
     * the entry is enabled, and ValidationUtils allows it. For example, three entries where one
     * has no type and one is disabled leave one entry; the title row then goes in at index 0,
     * giving two rows.
     */
    public final void refreshList() {
        if (activity == null) return;
        if (melrivoList != null && !melrivoList.isEmpty()) {
            headerList.clear();
            for (Melrivo w : melrivoList) {
                TranService service = TranService.getInstance();
                String code = w.getCode();
                TranService.TranConfig config;
                // The configs map is read under the service's own lock.
                synchronized (service) {
                    config = service.configs.get(orderId);
                }
                String tran;
                TranOdr tranOdr;
                if (config != null && (tranOdr = config.tranOdr) != null) {
                    tran = tranOdr.getTranType(TranOption.MELRIVO, code);
                } else {
                    tran = null;
                }
                if (TextUtils.isEmpty(tran)) continue;
                if (w.isEnable() && ValidationUtils.isAllowed(tran, TranOption.MELRIVO, w.getCode())) {
                    this.headerList.add(w);
                }
            }
            // The title row is added only when at least one entry passed, so a fully filtered list
            // shows no title.
            if (!headerList.isEmpty()) {
                this.headerList.add(0, new HeaderListData(activity.getString(MelrivoIds.TITLE).toUpperCase()));
            }
        }
        // A new adapter is set on every call until destroy. With a null or empty list, headerList
        // keeps its previous contents, and those are shown again.
        if (this.view != null) {
            MelrivoActivity melrivoActivity = (MelrivoActivity) this.view;
            HeaderListAdapter adapter = new HeaderListAdapter(this.headerList);
            adapter.listener = melrivoActivity;
            melrivoActivity.listView.setAdapter(adapter);
            ((LoadingView) this.view).showContent();
        }
    }
}
