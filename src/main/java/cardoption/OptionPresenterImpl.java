/*
 * Presenter of the saved-card list. parseIntent stores the order id. loadCards looks the order up
 * in TranService and asks the server for the phone number's cards, and showCards turns the answer
 * into rows. An error or an unsuccessful answer still shows the list with only the add row, which
 * ends the loading state.
 */
package cardoption;

import android.content.Intent;

import adapter.HeaderListAdapter;

import app.payment.CardListRequest;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.network.response.CardListResponse;

import java.util.ArrayList;
import java.util.List;

import network.ResponseCallback;

import yap.tran.TranService;

/**
 * Loads the order's saved cards from the server and lists them with an "add card" row.
 */
public class OptionPresenterImpl implements OptionPresenter {
    public CardOptionActivity activity;
    public String orderId;

    public OptionPresenterImpl(CardOptionActivity activity, OptionView view) {
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        orderId = intent.getStringExtra("odrId");
    }

    @Override
    public void start() {
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void loadCards() {
        TranOdr odr = TranService.getInstance().getTranOdr(orderId);
        // Without an activity or a known order nothing happens, and the loading overlay is never
        // shown.
        if (activity == null || odr == null) return;
        activity.showLoading();
        CardListRequest.create(activity, odr.getPhoneNumber(), odr.getTranType(TranOption.CARD, null), odr.getMid(),
                TranService.getInstance().isDebug(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response, Object request, boolean fromCache) {
                        CardListResponse cards = (CardListResponse) response;
                        // An unsuccessful response counts as no cards, the same as a failure.
                        showCards(cards != null && cards.isSuc() ? cards.getData() : null);
                    }

                    @Override
                    public void onFailure(Exception e, Object request) {
                        showCards(null);
                    }
                }).execute();
    }

    public void showCards(List<Card> cards) {
        // The request may answer after destroy, and this check then drops the result.
        if (activity == null) return;
        List<HeaderListData> rows = new ArrayList<>();
        if (cards != null) rows.addAll(cards);
        // The add row always goes last. Example: two saved cards give three rows, and none gives
        // one.
        rows.add(Card.addCardRow());
        HeaderListAdapter adapter = new HeaderListAdapter(rows);
        adapter.listener = activity;
        activity.listView.setAdapter(adapter);
        // showContent hides the loading overlay that loadCards showed.
        activity.showContent();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
