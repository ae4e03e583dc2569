/*
 * Hosts the native payment option list. It builds the RecyclerView and adapter when its view is
 * created. Once the activity exists, it creates a NativeListPresenter, loads the order and its
 * config, and forwards row taps to it. The order id survives recreation through the saved state.
 * On destroy the presenter is detached, so late callbacks stop touching the view.
 */
package app.brariren;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.renvero.yapsdk.yap.model.NativeListData;

import recycler.NativeListAdapter;

import util.ImageLoader;

import base.LoadingView;

import yap.tran.WebIds;
import yap.tran.WebLayouts;

public class NativeListFragment extends BaseFragment
  implements NativeListAdapter.AdapterListener, NativeListView
{
  public TextView amountView;
  public RecyclerView recyclerView;
  public String orderId;
  public LoadingView host;
  public ImageLoader.LoadTask task;
  public NativeListAdapter adapter;
  /**
   * Created in onActivityCreated, so it is null before that and taps are ignored.
   */
  public NativeListContract presenter;

  public void showProgress()
  {
    if (this.host != null)
      this.host.showLoading();
  }

  public void hideProgress()
  {
    if (this.host != null)
      this.host.hideLoading();
  }

  @Override
  public void onItemClick(NativeListData data)
  {
    if (this.presenter != null)
      this.presenter.onItemClick(data);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // A fragment rebuilt after a configuration change gets its order id back from its saved state.
    if (savedInstanceState != null)
      this.orderId = savedInstanceState.getString("orderId");
    // The host is kept only when the activity implements LoadingView; otherwise showProgress and
    // hideProgress do nothing.
    if ((getActivity() instanceof LoadingView))
      this.host = ((LoadingView)getActivity());
    NativeListPresenter listPresenter = new NativeListPresenter(this.host, this);
    this.presenter = listPresenter;
    // loadOrder must run before loadConfig, because loadConfig builds its cache key and server
    // request from the order it sets.
    listPresenter.loadOrder(this.orderId);
    this.presenter.loadConfig();
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(WebLayouts.nativeListFragment, container, false);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.presenter != null)
      this.presenter.detach();
    // Only a task that has not finished is cancelled, and the field is cleared only in that case.
    if ((this.task != null) && (this.task.getStatus() != AsyncTask.Status.FINISHED))
    {
      this.task.cancel(true);
      this.task = null;
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("orderId", this.orderId);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.amountView = ((TextView)view.findViewById(WebIds.amountText));
    this.recyclerView = ((RecyclerView)view.findViewById(WebIds.optionList));
    LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
    this.adapter = new NativeListAdapter(getContext());
    // Registering this fragment as listener routes adapter clicks through onItemClick to the
    // presenter.
    this.adapter.listener = this;
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.setLayoutManager(layoutManager);
  }
}
