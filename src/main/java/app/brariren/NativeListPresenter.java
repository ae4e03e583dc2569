/*
 * Drives the native payment option list. loadConfig reads the option config from a file cache or,
 * failing that, from the server, and refreshList filters it by view type, installed apps and order
 * availability into items, then pushes them to the fragment's adapter. refreshList also triggers
 * the wallet readiness check and the history load that HistoryLoadCallback inserts, and can append
 * sandbox rows. onItemClick turns a tapped row into a payment task or a dedicated screen for the
 * current order. loadOrder has to set tranOdr first, and detach clears activity and view so late
 * callbacks find nothing to update.
 */
package app.brariren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.model.TranOptionInfo;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.nb.NBActivity;
import com.renvero.yapsdk.yap.mvp.upi.UpiClientActivity;
import com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivity;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import app.payment.ConfigService;

import app.pay.odr.ConfigMapper;
import app.pay.odr.NativeDataLoader;
import app.pay.odr.OdrRouter;

import app.cache.FileCache;

import app.tran.TranCallback;

import common.AppUtils;
import network.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.NativeListAdapter;

import sdk.kyc.ValidationUtils;

import tran.task.TranTask;

import util.Logger;

import yap.tran.AppContext;
import yap.tran.TranService;
import yap.tran.MelrivoIds;
import yap.tran.WebDrawables;

public class NativeListPresenter
  implements NativeListContract
{
  /**
   * Shared log tag, also used by HistoryLoadCallback and TranNotReadyCallback.
   */
  public static final Logger.LogTag LOG = new Logger.LogTag("NativeMain");
  public ComponentActivity activity;
  public final Context appContext;
  /**
   * Latest config from cache or server; refreshList sorts it in place and fills in labels and
   * icons of UPI entries.
   */
  public List<NativeListData> configList;
  /**
   * Filtered rows kept by the presenter; the adapter gets its own list built from these.
   */
  public final List<NativeListData> items = new ArrayList();
  public NativeListView view;
  /**
   * Set from the config entry with viewType 5 and code 1009; -1 means no such enabled entry was
   * seen, which skips the readiness check.
   */
  public int walletPriority = -1;
  public boolean walletTip = false;
  /**
   * Priority of the enabled viewType 0 entry, used by HistoryLoadCallback to place the history
   * rows; -1 until one is seen.
   */
  public int historyPriority = -1;
  public boolean historyTip = false;
  public TranOdr tranOdr;

  public NativeListPresenter(ComponentActivity activity, NativeListView view)
  {
    this.activity = activity;
    this.view = view;
    this.appContext = activity.getApplicationContext();
  }

  @Override
  public void loadConfig()
  {
    if (this.view != null)
      ((NativeListFragment)this.view).showProgress();
    ConfigResponse configResponse = null;
    try
    {
      // A null tranOdr throws here; the exception is swallowed along with any cache or JSON error,
      // leaving configResponse null so the server path runs.
      String key = ValidationUtils.buildCacheKey(this.tranOdr.getMid(), this.tranOdr.getCountry(), this.tranOdr.getChannelId());
      String jsonString = FileCache.getDefault(AppContext.get()).getString(key);
      if (!TextUtils.isEmpty(jsonString))
        configResponse = ConfigMapper.GSON.fromJson(jsonString, ConfigResponse.class);
    }
    catch (Exception e)
    {
    }
    // A cached config counts only with more than two entries; a shorter list is ignored as if
    // nothing were cached.
    if ((configResponse != null) && (configResponse.getConfigList() != null) && (configResponse.getConfigList().size() > 2))
    {
      OdrRouter.logConfig(this.activity, this.tranOdr, "load cache: " + ConfigMapper.toJson(configResponse));
      this.configList = configResponse.getConfigList();
      boolean isSandbox = false;
      if ((configResponse.getExtObj() != null) && (configResponse.getExtObj().getIsSandbox() == 1))
        isSandbox = true;
      refreshList(isSandbox);
      return;
    }
    // No usable cached config, fetch it from the server
    ConfigService.INSTANCE.createRequest(this.activity, this.tranOdr, TranService.getInstance().getBaseUrl(), new ResponseCallback()
    {
      @Override
      public void onSuccess(Object data, Object extra, boolean cache)
      {
        ConfigResponse response = (ConfigResponse)data;
        boolean isSandbox = false;
        // The same more-than-two rule decides whether the response is saved to the cache and used;
        // otherwise configList keeps its earlier value.
        if ((response != null) && (response.getConfigList() != null) && (response.getConfigList().size() > 2))
        {
          ValidationUtils.saveConfig(NativeListPresenter.this.tranOdr, response);
          OdrRouter.logConfig(NativeListPresenter.this.activity, NativeListPresenter.this.tranOdr, "get config from server: " + ConfigMapper.toJson(response));
          NativeListPresenter.this.configList = response.getConfigList();
          if ((response.getExtObj() != null) && (response.getExtObj().getIsSandbox() == 1))
            isSandbox = true;
        }
        // refreshList runs in every outcome, including failure, so the list is shown and the
        // progress hidden.
        NativeListPresenter.this.refreshList(isSandbox);
      }

      @Override
      public void onFailure(Exception e, Object extra)
      {
        NativeListPresenter.this.refreshList(false);
      }
    }).execute();
  }

  public final void refreshList(boolean isSandbox)
  {
    // A config that arrives after detach has no screen to refresh.
    if (this.activity == null)
      return;
    // With a null or empty configList the items from an earlier call stay as they are and are
    // pushed to the adapter again.
    if ((this.configList != null) && (!this.configList.isEmpty()))
    {
      this.items.clear();
      // Sorting uses the natural ordering of NativeListData and changes configList itself.
      Collections.sort(this.configList);
      for (NativeListData listData : this.configList)
      {
        // Disabled entries are skipped before any marker is read, so historyTip and walletTip are
        // only ever set to true here.
        if (!listData.isEnable())
          continue;
        // viewType 0 is not a row; it only marks that history should be loaded and at what
        // priority.
        if (listData.viewType == 0)
        {
          this.historyPriority = listData.priority;
          this.historyTip = listData.isEnable();
          continue;
        }
        if (listData.viewType == 3)
        {
          // A UPI entry is listed only when its code matches an installed client package that has
          // a non-empty label and an icon; the label replaces data and the icon is attached.
          String[] upiPackages = AppUtils.findClientPackages(this.activity, this.tranOdr != null ? this.tranOdr.getTranType(TranOption.UPI, null) : null);
          int count = upiPackages.length;
          for (int index = 0; index < count; index++)
          {
            String packageName = upiPackages[index];
            if (!TextUtils.equals(packageName, listData.code))
              continue;
            PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
            try
            {
              PackageInfo packageInfo = packageManager.getPackageInfo(listData.code, PackageManager.GET_GIDS);
              if (packageInfo != null)
              {
                String appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                if ((!TextUtils.isEmpty(listData.code)) && (!TextUtils.isEmpty(appLabel)) && (icon != null))
                {
                  listData.data = appLabel;
                  listData.iconDrawable = icon;
                  this.items.add(listData);
                }
              }
              // The loop ends after the first matching package whether or not the row was added,
              // and also when the package lookup fails.
              break;
            }
            catch (PackageManager.NameNotFoundException e)
            {
              Logger.error(LOG, e.getMessage());
              break;
            }
          }
          continue;
        }
        // viewType 5 with code 1009 is a wallet marker rather than a row; it enables the readiness
        // check later.
        if ((listData.viewType == 5) && ("1009".equals(listData.code)))
        {
          this.walletPriority = listData.priority;
          this.walletTip = listData.isEnable();
          continue;
        }
        // Code 1006 is listed on availability alone, without the installed-app check applied to
        // other viewType 5 entries.
        if (listData.viewType == 5 && "1006".equals(listData.code))
        {
          if (this.tranOdr == null)
            continue;
          if (ValidationUtils.isAvailable(this.tranOdr.getTranType(TranOption.MELRIVO, listData.code), TranOption.MELRIVO, listData.code))
            this.items.add(listData);
          continue;
        }
        if (listData.viewType == 5)
        {
          if (this.tranOdr == null)
            continue;
          String tranType = this.tranOdr.getTranType(TranOption.MELRIVO, listData.code);
          if (ValidationUtils.isAvailable(tranType, TranOption.MELRIVO, listData.code))
          {
            String[] walletPackages = AppUtils.findClientPackages(this.activity, tranType);
            PackageManager packageManager = AppContext.get().getApplicationContext().getPackageManager();
            // A wallet whose app is already installed is not listed here
            boolean install = false;
            for (String packageName : walletPackages)
            {
              try
              {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
                if (packageInfo != null)
                {
                  String appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                  // A package counts as installed when its label equals the entry's data ignoring
                  // case, or when the label is Airtel and the data is Airtel money; for example
                  // data "Airtel money" with an app labelled "airtel" marks it installed.
                  if (!appLabel.equalsIgnoreCase(listData.data))
                  {
                    if (!appLabel.equalsIgnoreCase("Airtel"))
                      continue;
                    if (!listData.data.equalsIgnoreCase("Airtel money"))
                      continue;
                  }
                  install = true;
                }
              }
              catch (PackageManager.NameNotFoundException e)
              {
                // A package that cannot be found is logged and the scan moves on to the next one.
                Logger.error(LOG, e.getMessage());
              }
            }
            if (!install)
              this.items.add(listData);
          }
          continue;
        }
        if (listData.viewType == 7)
        {
          // NB entries need a non-empty extended tran type for their code in the order.
          if ((this.tranOdr == null) || (TextUtils.isEmpty(this.tranOdr.getExtTranType(new TranOptionInfo(TranOption.NB, listData.code)))))
            continue;
          this.items.add(listData);
          continue;
        }
        // These view types are listed without any check.
        if ((listData.viewType == 1) || (listData.viewType == 9) || (listData.viewType == 4) || (listData.viewType == 6) || (listData.viewType == 8))
        {
          this.items.add(listData);
          continue;
        }
        // viewType 10 is listed when its SimpleTran option is available; any view type not handled
        // above is dropped.
        if (listData.viewType == 10)
        {
          if (this.tranOdr == null)
            continue;
          if (ValidationUtils.isAvailable(this.tranOdr.getTranType(TranOption.SimpleTran, listData.code), TranOption.SimpleTran, listData.code))
            this.items.add(listData);
        }
      }
    }
    if (this.view != null)
    {
      // The adapter receives a new list holding only enabled items, each passed through
      // NativeListData.copy.
      ArrayList enabledItems = new ArrayList();
      for (NativeListData item : this.items)
      {
        if (item.isEnable())
          enabledItems.add(NativeListData.copy(item));
      }
      NativeListAdapter adapter = ((NativeListFragment)this.view).adapter;
      if (adapter != null)
      {
        adapter.items.clear();
        adapter.items.addAll(enabledItems);
        adapter.notifyDataSetChanged();
      }
      // The readiness check runs only when an enabled 1009 wallet marker was seen and an order
      // exists; a not-ready result is only logged.
      if ((this.appContext != null) && (this.walletPriority != -1) && (this.tranOdr != null) && (this.walletTip))
        AppUtils.checkTranReady(this.appContext, this.tranOdr.getTranType(TranOption.MELRIVO, "1009"), TranOption.MELRIVO, "1009", new TranNotReadyCallback(this));
      // Its result arrives through HistoryLoadCallback, which inserts rows into the adapter filled
      // just above.
      if ((this.historyTip) && (this.tranOdr != null))
        NativeDataLoader.loadHistory(this.tranOdr, this.walletTip, new HistoryLoadCallback(this));
      if (isSandbox)
      {
        adapter = ((NativeListFragment)this.view).adapter;
        if (adapter != null)
        {
          // Sandbox rows go after the current rows, with priorities counting on from the row
          // count; with 4 rows they get 4, 5 and 6.
          int size = adapter.items.size();
          adapter.items.add(new NativeListData.Builder(3, "PTM sandbox").code("sandbox_mtp").priority(size).enable(1).icon(AppUtils.getDrawable(adapter.appContext, WebDrawables.sandboxIcon)).build());
          adapter.items.add(new NativeListData.Builder(3, "PE sandbox").code("sandbox_pe").priority(size + 1).enable(1).icon(AppUtils.getDrawable(adapter.appContext, WebDrawables.sandboxIcon)).build());
          adapter.items.add(new NativeListData.Builder(3, "GP sandbox").code("sandbox_gp").priority(size + 2).enable(1).icon(AppUtils.getDrawable(adapter.appContext, WebDrawables.sandboxIcon)).build());
        }
      }
    }

    // The list is made visible and progress hidden on every path that reaches here with a view,
    // including an empty config.
    if (this.view != null)
    {
      NativeListFragment fragment = (NativeListFragment)this.view;
      if (fragment.recyclerView != null)
        fragment.recyclerView.setVisibility(View.VISIBLE);
      ((NativeListFragment)this.view).hideProgress();
    }
  }

  public void loadOrder(String odr)
  {
    // An empty id leaves tranOdr unchanged; a lookup that finds nothing sets it to null, and later
    // clicks are then ignored.
    if (!TextUtils.isEmpty(odr))
    {
      TranOdr order = TranService.getInstance().getTranOdr(odr);
      this.tranOdr = order;
      if ((order != null) && (this.view != null))
      {
        // The order amount fills the amountFormat string's argument.
        Object[] formatArgs = { order.getTranAmt() };
        NativeListFragment fragment = (NativeListFragment)this.view;
        // amountView is set in onViewCreated, which runs before onActivityCreated calls this
        // method.
        fragment.amountView.setText(fragment.getString(MelrivoIds.amountFormat, formatArgs));
      }
    }
  }

  @Override
  public void detach()
  {
    this.activity = null;
    this.view = null;
  }

  @Override
  public void onItemClick(NativeListData data)
  {
    if (data == null)
      return;
    Logger.debug(LOG, "onItemClick :" + data.viewType);
    // Clicks after detach or without an order are logged and dropped.
    if ((this.activity == null) || (this.tranOdr == null))
    {
      Logger.debug(LOG, "onItemClick error:" + this.activity + ", " + this.tranOdr);
      return;
    }
    String orderId = this.tranOdr.getmOdrId();
    switch (data.viewType)
    {
      // UPI app rows start a UPI task for the app's code, with progress shown on start and hidden
      // on finish while a view is attached.
      case 3:
        if ((!TextUtils.isEmpty(orderId)) && (!TextUtils.isEmpty(data.code)))
        {
          new TranTask.UpiTask(data.code, OdrRouter.Report.ReportData.NATIVE).start(orderId, new TranCallback()
          {
            @Override
            public void onStart()
            {
              if (NativeListPresenter.this.view != null)
                ((NativeListFragment)NativeListPresenter.this.view).showProgress();
            }

            @Override
            public void onFinish()
            {
              if (NativeListPresenter.this.view != null)
                ((NativeListFragment)NativeListPresenter.this.view).hideProgress();
            }
          }
          , this.activity);
        }
        return;
      case 4:
      {
        String tranType = this.tranOdr.getTranType(TranOption.MELRIVO, data.code);
        // Without an installed client app the payment runs through the UPI task
        if (AppUtils.findClientPackages(this.activity, tranType).length == 0)
        {
          if ((!TextUtils.isEmpty(orderId)) && (!TextUtils.isEmpty(data.code)))
          {
            new TranTask.UpiTask(data.code, OdrRouter.Report.ReportData.NATIVE).start(orderId, new TranCallback()
            {
              @Override
              public void onStart()
              {
                if (NativeListPresenter.this.view != null)
                  ((NativeListFragment)NativeListPresenter.this.view).showProgress();
              }

              @Override
              public void onFinish()
              {
                if (NativeListPresenter.this.view != null)
                  ((NativeListFragment)NativeListPresenter.this.view).hideProgress();
              }
            }
            , this.activity);
            return;
          }
          return;
        }
        // The click is reported even when the order id is empty and no screen is started.
        if (!TextUtils.isEmpty(orderId))
          UpiClientActivity.start(this.activity, orderId, 10004);
        OdrRouter.reportClick(this.activity, orderId, OdrRouter.Entry.UPI_CLIENT);
        return;
      }
      case 5:
      case 7:
        if ((!TextUtils.isEmpty(orderId)) && (!TextUtils.isEmpty(data.code)))
        {
          String optionName = data.data;
          String optionCode = data.code;
          String iconUri = data.iconUri;
          OdrRouter.Report.ReportData reportData = OdrRouter.Report.ReportData.NATIVE;
          // viewType 5 maps to MELRIVO and viewType 7 maps to NB.
          TranOption option = data.viewType == 5 ? TranOption.MELRIVO : TranOption.NB;
          // This callback only hides progress when the task finishes.
          new TranTask.OptionTask(optionName, optionCode, option, reportData, iconUri).start(orderId, new TranCallback()
          {
            @Override
            public void onFinish()
            {
              if (NativeListPresenter.this.view != null)
                ((NativeListFragment)NativeListPresenter.this.view).hideProgress();
            }
          }
          , this.activity);
          return;
        }
        return;
      // These rows open their own screen for the order and report the entry; the order id is not
      // checked for emptiness here.
      case 6:
        // Each screen uses its own request code: 10001 NB, 10002 MELRIVO, 10003 CARD, 10004 UPI
        // client.
        MelrivoActivity.start(this.activity, orderId, 10002);
        OdrRouter.reportClick(this.activity, orderId, OdrRouter.Entry.MELRIVO);
        return;
      case 8:
        NBActivity.start(this.activity, orderId, 10001);
        OdrRouter.reportClick(this.activity, orderId, OdrRouter.Entry.NB);
        return;
      case 9:
        CardOptionActivity.start(this.activity, orderId, 10003);
        OdrRouter.reportClick(this.activity, orderId, OdrRouter.Entry.CARD);
        return;
      case 10:
        Logger.debug(LOG, "click other tran option");
        if (!TextUtils.isEmpty(orderId))
        {
          // Runs the simple task for the order, hiding progress on finish while a view is
          // attached.
          new TranTask.SimpleTask().start(orderId, new TranCallback()
          {
            @Override
            public void onFinish()
            {
              if (NativeListPresenter.this.view != null)
                ((NativeListFragment)NativeListPresenter.this.view).hideProgress();
            }
          }
          , this.activity);
          return;
        }
        return;
      default:
        return;
    }
  }
}
