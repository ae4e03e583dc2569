package app.brariren;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.odr.NativeDataLoader;

import base.BaseFragment;

import common.AppUtils;

import core.TranInfo;

import tran.task.TranTask;

import util.PrefStore;

import yap.tran.TranService;
import yap.tran.MelrivoIds;
import yap.tran.WebColors;
import yap.tran.WebDrawables;
import yap.tran.WebIds;
import yap.tran.WebLayouts;

/**
 * Shows the outcome of one order's transaction and records that outcome once for each view of
 * the fragment.
 */
public class StatusFragment extends BaseFragment
{
  public String orderId;
  public boolean statusShown;
  public Status status = Status.NULL;

  /**
   * Runs at most once for each view. statusShown stops a second pass, which would find the
   * ViewStub already replaced and fail on inflate. Does nothing while status is NULL or there is
   * no view.
   */
  public final void showStatus(View paramView)
  {
    if ((this.status == Status.NULL) || (paramView == null) || (this.statusShown))
      return;
    TextView localTextView = (TextView)paramView.findViewById(WebIds.statusText);
    ImageView localImageView = (ImageView)paramView.findViewById(WebIds.statusIcon);
    // Cases follow the declaration order of Status, so reordering the enum changes which branch
    // runs.
    switch (this.status.ordinal())
    {
      case 0:
      {
        ((ViewStub)paramView.findViewById(WebIds.successStub)).inflate();
        localTextView.setTextColor(ContextCompat.getColor(paramView.getContext(), WebColors.successColor));
        localTextView.setText(MelrivoIds.statusSuccessful);
        localImageView.setImageResource(WebDrawables.successIcon);
        this.statusShown = true;
        TranOdr localTranOdr = TranService.getInstance().getTranOdr(this.orderId);
        if (localTranOdr == null)
          return;
        TranOption localTranOption = TranService.getInstance().getOption(this.orderId);
        // A card payment only stores a flag for the user and skips recordSuccess.
        if (TranOption.CARD == localTranOption)
        {
          Context localContext = getContext();
          String orderKey = AppUtils.getUserKey(localTranOdr);
          // Remember that a card payment succeeded for this user
          if ((localContext != null) && (!TextUtils.isEmpty(orderKey)) && (localTranOdr.isRealPhone()))
            PrefStore.put(localContext, orderKey + "_card", Boolean.TRUE);
          return;
        }
        // Success is recorded only while the callback and its task for this order are still held.
        TranInfo localTranInfo = TranService.getCallback(this.orderId);
        if (localTranInfo == null)
          return;
        TranTask localTranTask = localTranInfo.getTask();
        if (localTranTask == null)
          return;
        NativeDataLoader.recordSuccess(getContext(), localTranOdr.getTranType(localTranTask.option, localTranTask.tranId), localTranOption, localTranTask);
        return;
      }
      case 1:
        ((ViewStub)paramView.findViewById(WebIds.pendingStub)).inflate();
        localTextView.setText(MelrivoIds.statusPending);
        localTextView.setTextColor(ContextCompat.getColor(paramView.getContext(), WebColors.pendingColor));
        localImageView.setImageResource(WebDrawables.pendingIcon);
        this.statusShown = true;
        return;
      case 2:
      // Both failure kinds show the same screen.
      case 3:
      {
        ((ViewStub)paramView.findViewById(WebIds.failedStub)).inflate();
        localTextView.setText(MelrivoIds.statusFailed);
        localTextView.setTextColor(ContextCompat.getColor(paramView.getContext(), WebColors.failedColor));
        localImageView.setImageResource(WebDrawables.failedIcon);
        this.statusShown = true;
        // Failure is recorded only if the order still exists and its task is known.
        if (TranService.getInstance().getTranOdr(this.orderId) != null)
        {
          TranInfo localTranInfo = TranService.getCallback(this.orderId);
          if (localTranInfo == null)
            return;
          TranTask localTranTask = localTranInfo.getTask();
          if (localTranTask == null)
            return;
          NativeDataLoader.recordFailure(localTranTask.option, localTranTask);
        }
        return;
      }
      default:
        return;
    }
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(WebLayouts.statusFragment, paramViewGroup, false);
  }

  @Override
  public void onViewCreated(@NonNull View paramView, @Nullable Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // status must be set before the view is created, or nothing is shown. A new view has its
    // stubs again, so a fragment back from the back stack shows its status again.
    this.statusShown = false;
    showStatus(paramView);
  }

  public enum Status
  {
    SUCCESSFUL,
    PENDING,
    FAILED_ERROR1,
    FAILED_ERROR2,
    NULL;

    Status() {}
  }
}
