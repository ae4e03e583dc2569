/*
 * Card form presenter contract. It parses the launch intent, fills and validates the form, and
 * then submits or exits, taking each field as raw form text.
 */
package cardedit;

import android.content.Intent;

import presenter.BasePresenter;

public interface CardPresenter extends BasePresenter {
    void parseIntent(Intent intent);

    void start();

    void onInputChanged(String name, String number, String year, String month, String cvv);

    void submit(String name, String number, String year, String month, String cvv);

    void exit();

    void onBackPressed();
}
