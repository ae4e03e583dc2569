/*
 * Shows a list of Melrivo entries for one order and starts a payment when one is tapped. start()
 * opens the screen for a result with the order id as an extra. onCreate builds a MelrivoPresenter,
 * reads that id into it and titles the screen with the order amount. It then fills the list from
 * MelrivoCache, or, when the cache is empty, from a server request whose callback goes back to the
 * presenter. The presenter field is cast to MelrivoPresenter wherever it is used, so anything
 * passed to setPresenter must be one; page show and close events are reported for the order.
 */
package com.renvero.yapsdk.yap.mvp.melrivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.model.Melrivo;

import app.melrivo.BasePresenter;
import app.melrivo.MelrivoListCallback;
import app.melrivo.MelrivoViewCallback;
import app.melrivo.MelrivoPresenter;
import app.melrivo.MelrivoView;

import tran.task.TranTask;
import yap.tran.TranService;

import app.payment.MelrivoListRequest;

import util.EventReporter;
import app.pay.odr.MelrivoCache;

import base.BaseActivity;
import base.LoadingView;

import yap.tran.MelrivoIds;

import util.Logger;

import mvp.Presenter;

import adapter.HeaderListAdapter.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MelrivoActivity extends BaseActivity implements MelrivoView, ItemClickListener {
    public BasePresenter presenter;

    /**
     * Does nothing when the order id is null or empty or there is no activity, so the screen never
     * opens without an order; the caller gets the outcome under requestCode.
     */
    public static void start(Activity activity, String odrId, int requestCode) {

        if (TextUtils.isEmpty(odrId) || activity == null) {
            return;
        }

        Intent melrivoIntent = new Intent(activity, MelrivoActivity.class);

        melrivoIntent.putExtra("odrId", odrId);

        activity.startActivityForResult(melrivoIntent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return MelrivoIds.activityLayout;
    }

    /**
     * Runs only when a presenter exists and it holds an activity and a non-empty order id. The
     * chosen entry's name, code and icon become a TranTask option tagged with the Melrivo list as
     * its source, and the payment outcome goes to a MelrivoViewCallback bound to the same
     * presenter.
     */
    public void startPayment(Melrivo melrivo) {
        if (presenter != null) {
            MelrivoPresenter melrivoPresenter = (MelrivoPresenter) presenter;
            Logger.info(melrivoPresenter.logger, "itemClick:" + melrivo.getName());
            if (melrivoPresenter.activity != null && !TextUtils.isEmpty(melrivoPresenter.orderId)) {
                String name = melrivo.getName();
                String code = melrivo.getCode();
                String icon = melrivo.getIcon();
                new TranTask.OptionTask(name, code, TranOption.MELRIVO, EventReporter.PayFlow.Source.MELRIVO_LIST, icon)
                        .start(melrivoPresenter.orderId, new MelrivoViewCallback(melrivoPresenter), melrivoPresenter.activity);
            }
        }
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = (BasePresenter) presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData headerListData, int position) {
        // Every row is treated as a Melrivo; any other HeaderListData subtype reaching this
        // listener would throw a ClassCastException.
        startPayment((Melrivo) headerListData);
    }

    @Override
    public void onBackPressed() {
        // The close event is reported after the default back handling, and only while the
        // presenter still holds an activity.
        super.onBackPressed();

        if (this.presenter != null) {
            MelrivoPresenter melrivoPresenter = (MelrivoPresenter) presenter;
            ComponentActivity activity = melrivoPresenter.activity;
            if (activity != null) {
                EventReporter.reportPageClose(activity, melrivoPresenter.orderId, EventReporter.Page.MELRIVO);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A presenter already set through setPresenter is kept; only when none exists is one
        // created from this activity.
        if (this.presenter == null){
            this.presenter = new MelrivoPresenter(this, this);
        }

        MelrivoPresenter melrivoPresenter = (MelrivoPresenter) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            melrivoPresenter.orderId = intent.getStringExtra("odrId");
        }
        if (melrivoPresenter.orderId == null) {
            Logger.error(melrivoPresenter.logger, "mOrderId can not null");
            if (melrivoPresenter.view != null) {
                ((MelrivoActivity) melrivoPresenter.view).finish();
            }
        }
        if (melrivoPresenter.view != null) {
            // The title is the amount TranService holds for this order id.
            String text = TranService.getInstance().getAmount(melrivoPresenter.orderId);
            ((BaseActivity) melrivoPresenter.view).setTitleText(text);
        }
        melrivoPresenter.headerList = new ArrayList<>();

        if (this.presenter != null) {
            MelrivoPresenter listPresenter = (MelrivoPresenter) this.presenter;
            if (listPresenter.activity != null) {
                // copy the cached melrivo under the cache's lock
                List<Melrivo> cache = MelrivoCache.melrivoList;
                ArrayList<Melrivo> cachedMelrivo;
                // Builds a new list of new Melrivo objects from the cached ones while holding the
                // cache list's monitor, so the presenter never holds the cache's own list object.
                synchronized (cache) {
                    cachedMelrivo = new ArrayList<>();
                    for (Melrivo melrivo : cache) {
                        cachedMelrivo.add(new Melrivo(melrivo));
                    }
                }
                listPresenter.melrivoList = cachedMelrivo;
                // A non-empty copy is shown at once. With zero entries a loading view is shown and
                // the list is requested for this order's TranOdr, in debug mode if TranService
                // says so, and MelrivoListCallback hands the reply to the presenter.
                if (cachedMelrivo.size() > 0) {
                    listPresenter.refreshList();
                } else {
                    // nothing cached yet, load the list from the server
                    if (listPresenter.view != null) {
                        ((LoadingView) listPresenter.view).showLoading();
                    }
                    TranOdr tranOdr = TranService.getInstance().getTranOdr(listPresenter.orderId);
                    MelrivoListRequest.create(listPresenter.activity, tranOdr, TranService.getInstance().isDebug(),
                            new MelrivoListCallback(listPresenter)).execute();
                }
            }
        }

        if (this.presenter != null) {
            MelrivoPresenter reportPresenter = (MelrivoPresenter) this.presenter;
            ComponentActivity activity = reportPresenter.activity;
            if (activity != null) {
                EventReporter.reportPageShow(activity, reportPresenter.orderId, EventReporter.Page.MELRIVO);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // Releases the presenter together with the activity.
            this.presenter.DestroyPresenter();
        }
    }
}
