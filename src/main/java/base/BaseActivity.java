/*
 * Screen base that shows the shared list layout. It gives the list a vertical LinearLayoutManager
 * and sets the header title when a subclass returns a nonzero title resource.
 */
package base;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import yap.tran.WebIds;
import yap.tran.WebLayouts;

/**
 * A LoadingView whose content is one list, titled by getTitleRes().
 */
public abstract class BaseActivity extends LoadingView {
    public RecyclerView listView;

    @Override
    public int getLayoutId() {
        return WebLayouts.baseListActivity;
    }

    public int getTitleRes() {
        return 0;
    }

    public void setTitleText(String text) {
        if (logo_label_title != null) logo_label_title.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, because the layout is only set there. The list view must
        // exist in that layout, or the next line throws.
        listView = findViewById(WebIds.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        if (getTitleRes() != 0) setHeaderTitle(getTitleRes());
    }
}
