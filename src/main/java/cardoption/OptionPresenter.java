/*
 * Saved-card list presenter contract: read the order id from the intent, then load and show that
 * order's cards.
 */
package cardoption;

import android.content.Intent;

import presenter.BasePresenter;

public interface OptionPresenter extends BasePresenter {
    void parseIntent(Intent intent);

    void start();

    String getOrderId();

    void loadCards();

    void onBackPressed();
}
