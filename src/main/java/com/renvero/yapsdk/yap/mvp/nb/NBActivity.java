/*
 * Shows the banks of an order's net-banking group. onCreate finds the order, sets up the presenter
 * and its plugin, then requests the list, whose callback feeds the presenter. A tap starts a
 * payment task with the chosen bank, and the presenter is released when the screen is destroyed.
 */
package com.renvero.yapsdk.yap.mvp.nb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.HeaderListAdapter;

import app.nb.NBNavigator;
import app.nb.NBPresenter;
import app.nb.NBResponseCallback;
import app.nb.NBView;
import app.pay.odr.OdrRouter;
import app.payment.NBListRequest;

import base.BaseActivity;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.NBModel;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import java.util.ArrayList;

import tran.task.TranTask;

import yap.tran.AppContext;
import yap.tran.MelrivoIds;
import yap.tran.TranService;

/**
 * The net-banking list: popular and all banks from the server (or its cache); a tap pays with the
 * chosen bank.
 */
public class NBActivity extends BaseActivity implements NBView, HeaderListAdapter.ItemClickListener {
    /** The pay-list group that holds the banks. */
    public static final String GROUP = "netbanking";

    public NBPresenter presenter;
    public RecyclerView recyclerView;
    public String odrId;

    public static void start(Activity activity, String odrId, int requestCode) {
        // With no order id or no activity, nothing opens and the caller gets no result.
        if (TextUtils.isEmpty(odrId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NBActivity.class);
        intent.putExtra("odrId", odrId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setPresenter(NBPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getTitleRes() {
        return MelrivoIds.web_title_nb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = listView;
        odrId = getIntent().getStringExtra("odrId");
        // If the order is gone, the screen closes before a presenter exists, which is why
        // onDestroy checks for null.
        TranOdr odr = TranService.getInstance().getTranOdr(odrId);
        if (odr == null) {
            finish();
            return;
        }
        // The new presenter is not kept here. The next lines use the presenter field, which only
        // setPresenter fills.
        new NBPresenter(this, this);
        presenter.headerList = new ArrayList<>();
        // The plugin comes from the order's NB entry without a code, else from the order's default
        // channel.
        presenter.userInfo = AppContext.getPlugin(odr.getTranType(TranOption.NB, null));
        showLoading();
        NBListRequest.create(this, odr, GROUP, TranService.getInstance().isDebug(), new NBResponseCallback(presenter)).execute();
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        // Only bank rows may reach this listener; a plain header row would fail this cast.
        NBModel bank = (NBModel) data;
        new TranTask.OptionTask(bank.getName(), bank.getCode(), TranOption.NB, OdrRouter.ReportConfig.ReportData.NATIVE,
                bank.getIcon()).start(odrId, new NBNavigator(presenter), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
