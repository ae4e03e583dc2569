/*
 * Receives the history load result for the native list and splices it into the fragment's adapter
 * as a header row plus the history row, placed by the presenter's historyPriority, then reports
 * the history through OdrRouter. A failure is only logged.
 */
package app.brariren;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.NativeListData;

import app.pay.odr.NativeDataLoader;
import app.pay.odr.OdrRouter;

import recycler.NativeListAdapter;

import util.Logger;

import yap.tran.MelrivoIds;

public class HistoryLoadCallback
  implements NativeDataLoader.HistoryCallback
{
  public final NativeListPresenter presenter;

  public HistoryLoadCallback(NativeListPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onFail() {
    Logger.info(NativeListPresenter.LOG, "startLoadHistory onFail");
  }

  public void onSuccess(NativeListData nativeListData) {
    Logger.info(NativeListPresenter.LOG, "startLoadHistory onSuccess :" + nativeListData.data);
    if (this.presenter.view != null) {
      int i = this.presenter.historyPriority;
      NativeListFragment fragment = (NativeListFragment)this.presenter.view;
      NativeListAdapter adapter =  fragment.adapter;
      if (adapter != null) {
        RecyclerView recyclerView = fragment.recyclerView;
        int size = adapter.items.size();

        // Find the first position whose priority is above the history priority
        int index = 0;
        // The scan stops at the first item whose priority is strictly greater, so equal priorities
        // stay ahead of history; with priorities 1, 3, 5 and historyPriority 3, index ends at 2.
        while (index < size) {
          NativeListData data = adapter.items.get(index);
          if (i < data.priority) {
            break;
          }
          index += 1;
        }
        if (index > adapter.items.size()) {
          index = adapter.items.size();
        }

        // Insert the history item with its header in front of it
        adapter.items.add(index, nativeListData);
        // Inserted at the same index after the data, so the header pushes the history row down one
        // and sits directly above it.
        adapter.items.add(index,
                new NativeListData.Builder(0, adapter.context.getString(MelrivoIds.historyTitle)).priority(i).enable(1).build());
        adapter.notifyItemRangeInserted(index, 2);
        // When the pair lands at the top, scroll there so the new header is visible.
        if ((index == 0) && (adapter.items.size() > 0) && (recyclerView != null)) {
          recyclerView.scrollToPosition(0);
        }

      }
      OdrRouter.reportHistory(this.presenter.activity, this.presenter.tranOdr, nativeListData);
    }
  }
}
