/*
 * Builds a list of the UPI apps found on the device for the order's UPI channel, one row per app
 * with its label and icon. Tapping a row starts a UPI task with that app's package and closes this
 * screen when the task finishes.
 */
package com.renvero.yapsdk.yap.mvp.upi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.odr.OdrRouter;
import app.tran.TranCallback;
import base.BaseActivity;
import common.AppUtils;
import recycler.NativeListAdapter;
import tran.task.TranTask;
import util.Logger;
import yap.tran.MelrivoIds;
import yap.tran.TranService;

/**
 * Lists the installed UPI apps of an order; a tap pays with that app. The order's outcome reaches
 * the checkout that opened this screen. This screen closes once the app has been started, so its
 * end does not run the task again (no lifecycle is handed to it).
 */
public class UpiClientActivity extends BaseActivity implements NativeListAdapter.AdapterListener {
    public static final Logger.LogTag LOG = new Logger.LogTag("UpiClientActivity");

    public String odrId;

    public static void start(Activity activity, String odrId, int requestCode) {
        // The id is not checked here; onCreate closes the screen when no order is found for it.
        Intent intent = new Intent(activity, UpiClientActivity.class);
        intent.putExtra("odrId", odrId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getTitleRes() {
        return MelrivoIds.web_title_native;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        odrId = getIntent().getStringExtra("odrId");
        TranOdr tranOdr = TranService.getInstance().getTranOdr(odrId);
        if (tranOdr == null) {
            Logger.error(LOG, "TranOdr and odrId can not null!");
            finish();
            return;
        }
        NativeListAdapter adapter = new NativeListAdapter(this);
        adapter.listener = this;
        PackageManager packageManager = getPackageManager();
        // Packages are searched for the channel of the UPI entry without a code, else for the
        // order's default channel.
        for (String packageName : AppUtils.findClientPackages(this, tranOdr.getTranType(TranOption.UPI, null))) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                // View type 3 is the UPI app row. enable(1) is needed because a built row is
                // otherwise disabled, and code holds the package name for the tap.
                adapter.items.add(new NativeListData.Builder(3, info.loadLabel(packageManager).toString())
                        .code(packageName).enable(1).icon(info.loadIcon(packageManager)).build());
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(LOG, e.getMessage());
            }
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(NativeListData data) {
        // data.code is the package name stored when the row was built.
        new TranTask.UpiTask(data.code, OdrRouter.ReportConfig.ReportData.NATIVE).start(odrId, new TranCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
                finish();
            }
        }, null);
    }
}
