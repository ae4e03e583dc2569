/*
 * Lists the cards on offer for an order through an OptionPresenter and opens CardActivity when the
 * user picks one. onCreate builds the presenter if none was injected, lets it parse the intent,
 * loads the cards, then starts it. Choosing the add entry or an existing card launches
 * CardActivity in add or edit mode under request code 10001, and records that action with
 * OdrRouter. A 20001 result reloads the list, and a 20002 result closes this screen too.
 */
package com.renvero.yapsdk.yap.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import adapter.HeaderListAdapter;

import base.BaseActivity;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.mvp.card.CardActivity;

import app.pay.odr.OdrRouter;

import cardoption.OptionPresenter;
import cardoption.OptionPresenterImpl;
import cardoption.OptionView;

import presenter.BasePresenter;

import yap.tran.MelrivoIds;

public class CardOptionActivity extends BaseActivity implements OptionView, HeaderListAdapter.ItemClickListener {


    public OptionPresenter presenter;

    /**
     * Returns without launching when the order id is empty or activity is null, so the caller then
     * gets no result for requestCode.
     */
    public static void start(Activity activity, String odrId, int requestCode) {
        if (TextUtils.isEmpty(odrId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CardOptionActivity.class);
        intent.putExtra("odrId", odrId);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public int getTitleRes() {
        return MelrivoIds.web_title_card_option;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = (OptionPresenter) presenter;
    }

    /**
     * 卡片列表
     */
    @Override
    public void onItemClick(final View view, final HeaderListData data, final int position) {
        // The cast requires every list item to be a Card; any other HeaderListData subtype would
        // throw ClassCastException here.
        onCardSelected((Card) data);
    }

    /**
     * 选择了银行卡
     */
    public void onCardSelected(Card card) {
        // The order id comes from the presenter, so nothing opens when the presenter is missing or
        // holds no id.
        String odrId = presenter != null ? presenter.getOrderId() : null;
        if (card == null || TextUtils.isEmpty(odrId)) {
            return;
        }
        if (card.isAddCard()) {
            // 添加银行卡
            CardActivity.startAddCard(this, odrId, 10001);
            // Router记录
            OdrRouter.recordAction(this, odrId, OdrRouter.Action.ADD_CARD);
        } else {
            // 编辑银行卡
            CardActivity.startEditCard(this, odrId, card, 10001);
            // Router记录
            OdrRouter.recordAction(this, odrId, OdrRouter.Action.EDIT_CARD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result for 10001, such as a cancel, leaves the list as it is.
        if (requestCode == 10001) {
            if (resultCode == 20001) {
                if (presenter != null) {
                    presenter.loadCards();
                }
            } else if (resultCode == 20002) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (presenter == null) {
            presenter = new OptionPresenterImpl(this, this);
        }
        // parseIntent must come before loadCards, so the load already knows the order from the
        // intent.
        presenter.parseIntent(getIntent());
        if (presenter != null) {
            presenter.loadCards();
        }
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is destroyed after the activity's own teardown.
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.destroy();
        }
    }
}
