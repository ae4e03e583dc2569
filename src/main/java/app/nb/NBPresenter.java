/*
 * Holds the "all" and "popular" NBModel lists for a banking list screen, builds a sectioned header
 * list from their enabled entries, and binds that list to the activity's RecyclerView. Work runs
 * in two phases keyed by a result code: openCache runs on a worker thread to save the lists to a
 * FileCache or reload missing ones from it, and asyncTaskFinish runs on the main thread and
 * refreshes the screen only after a cache load. Cache keys join the user's channel name with a
 * debug or release suffix. Clearing context in onDestroy makes later cache and refresh calls
 * return early.
 */
package app.nb;

import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import app.cache.FileCache;
import app.pay.PayPlugin;
import app.pay.odr.ConfigMapper;
import app.pay.odr.MelrivoCache;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.NBModel;
import com.renvero.yapsdk.yap.mvp.nb.NBActivity;

import java.util.List;

import adapter.HeaderListAdapter;
import util.Logger;
import base.LoadingView;

import yap.tran.AppContext;
import yap.tran.TranService;
import yap.tran.MelrivoIds;

public class NBPresenter extends NBPresenterBase {

    /**
     * Result codes handed to runAsyncTask and received back by openCache and asyncTaskFinish.
     */
    static final int
            /**
             * 保存缓存
             */
            SAVE_CACHE = 1,
    /**
     * Failed to load the list and resume cache
     */
    LOAD_CACHE = 2;
    public final NBView view;
    public final Logger.LogTag logger = new Logger.LogTag("NBPresenter");

    public List<HeaderListData> headerList;
    public List<NBModel> allList;
    public List<NBModel> popularList;
    /**
     * Supplies the channel name for cache keys and the MelrivoCache calls; while it is null,
     * cacheKey returns null.
     */
    public PayPlugin userInfo;
    public String currentKey;

    public ComponentActivity context;
    /**
     * The view must be an NBActivity, because it is cast to register this presenter. headerList is
     * not created here and must be set before refreshList runs, since refreshList clears it first.
     */
    public NBPresenter(ComponentActivity context, NBView view) {
        this.context = context;
        this.view = view;
        ((NBActivity)view).setPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling context makes openCache and refreshList return early, so a task that finishes
        // after destroy does not touch the activity.
        context = null;
    }

    @Override
    @MainThread
    public void asyncTaskFinish(int resultCode) {
        Logger.debug(logger, "asyncTaskFinish "+resultCode);
        // Only LOAD_CACHE leads to a refresh, because the response callback already refreshes the
        // screen before it requests a save.
        switch (resultCode) {
            case LOAD_CACHE:
                refreshList();
                break;
        }
    }

    @WorkerThread
    @Override
    public void openCache(int resultCode) {
        if (context == null) {
            return;
        }
        Logger.debug(logger, "startAsyncTask "+resultCode);
        switch (resultCode) {
            case SAVE_CACHE:
                //保存缓存
                FileCache fileCache = FileCache.getDefault(AppContext.getContext());
                String channelName = null;
                // channelName stays null when there is no userInfo; it is still passed to
                // MelrivoCache, while cacheKey then yields null.
                if (userInfo != null) {
                    channelName = userInfo.getChannelName();
                }
                // A list is saved only if it has items, so an empty list never overwrites earlier
                // cached content; an empty JSON string is not written either.
                if (hasItems(allList)) {
                    MelrivoCache.saveAllList(channelName, allList);
                    String jsonStr = ConfigMapper.toJson(allList);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        fileCache.put(cacheKey(true), jsonStr);
                        Logger.debug(logger, "save all cache finish");
                    }
                }
                if (hasItems(popularList)) {
                    MelrivoCache.savePopularList(channelName, popularList);
                    String jsonStr = ConfigMapper.toJson(popularList);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        fileCache.put(cacheKey(false), jsonStr);
                        Logger.debug(logger, "save popular cache finish");
                    }
                }
                break;
            case LOAD_CACHE:
                //读取缓存
                fileCache = FileCache.getDefault(AppContext.getContext());
                // Only lists that are null or empty are reloaded, so lists already received from
                // the network are kept. A parse failure leaves that list null.
                if (fileCache != null && !hasItems(allList)) {
                    String cacheContent = fileCache.getString(cacheKey(true));
                    if (!TextUtils.isEmpty(cacheContent)) {
                        try {
                            Logger.debug(logger, "load all cache");
                            allList = ConfigMapper.fromJsonList(cacheContent, NBModel.class);
                        } catch (Exception e) {
                            allList = null;
                            e.printStackTrace();
                        }


                    }
                }
                if (fileCache != null && !hasItems(popularList)) {
                    String cacheContent = fileCache.getString(cacheKey(false));
                    if (!TextUtils.isEmpty(cacheContent)) {
                        try {
                            Logger.debug(logger, "load popular cache");
                            popularList = ConfigMapper.fromJsonList(cacheContent, NBModel.class);
                        } catch (Exception e) {
                            popularList = null;
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public final boolean hasItems(List<NBModel> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Example: channel name "abc" in a debug build with all true gives
     * "abc_banking_all_debug_cache"; a release build with all false gives
     * "abc_banking_popular_cache".
     */
    public final String cacheKey(boolean all) {
        if (userInfo == null) {
            return null;
        }
        boolean isDebug = TranService.getInstance().isDebug();
        String flag = isDebug ?
                (all ? "banking_all_debug_cache" : "banking_popular_debug_cache") :
                (all ? "banking_all_cache" : "banking_popular_cache");
        return userInfo.getChannelName() + "_" + flag;
    }

    public final void refreshList() {
        if (context == null) {
            return;
        }
        // The list is rebuilt from scratch each time, popular entries first and then all entries.
        // Each section gets a header only if at least one of its entries is enabled.
        headerList.clear();
        if (hasItems(popularList)) {
            for (NBModel payPlugin : popularList) {
                if (payPlugin.isEnable()) {
                    headerList.add(payPlugin);
                }
            }
            // The header goes in at index 0 after filtering, so a popular list with no enabled
            // items shows no heading.
            if (!headerList.isEmpty()) {
                headerList.add(0, new HeaderListData(context.getString(MelrivoIds.popularHeader)));
            }
        }

        if (hasItems(allList)) {
            // popularSize marks where the all section starts, counting the popular header. For
            // example, a header plus 3 popular entries gives 4, and the all header is inserted at
            // index 4 if any all entry was added.
            int popularSize = headerList.size();
            for (NBModel payPlugin : allList) {
                if (payPlugin.isEnable()) {
                    headerList.add(payPlugin);
                }
            }
            if (headerList.size() > popularSize) {
                headerList.add(popularSize, new HeaderListData(context.getString(MelrivoIds.allHeader)));
            }
        }
        if (view != null) {
            List<HeaderListData> list = headerList;
            NBActivity activity = (NBActivity) view;
            // A new adapter is set on every refresh until destroy.
            HeaderListAdapter adapter = new HeaderListAdapter(list);
            adapter.listener = activity;
            activity.recyclerView.setAdapter(adapter);
            ((LoadingView) view).showContent();
        }
    }
}
