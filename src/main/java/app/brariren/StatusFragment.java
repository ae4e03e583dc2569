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
  public final void showStatus(View view)
  {
    if ((this.status == Status.NULL) || (view == null) || (this.statusShown))
      return;
    TextView statusText = (TextView)view.findViewById(WebIds.statusText);
    ImageView statusIcon = (ImageView)view.findViewById(WebIds.statusIcon);
    // Cases follow the declaration order of Status, so reordering the enum changes which branch
    // runs.
    switch (this.status.ordinal())
    {
      case 0:
      {
        ((ViewStub)view.findViewById(WebIds.successStub)).inflate();
        statusText.setTextColor(ContextCompat.getColor(view.getContext(), WebColors.successColor));
        statusText.setText(MelrivoIds.statusSuccessful);
        statusIcon.setImageResource(WebDrawables.successIcon);
        this.statusShown = true;
        TranOdr tranOdr = TranService.getInstance().getTranOdr(this.orderId);
        if (tranOdr == null)
          return;
        TranOption option = TranService.getInstance().getOption(this.orderId);
        // A card payment only stores a flag for the user and skips recordSuccess.
        if (TranOption.CARD == option)
        {
          Context context = getContext();
          String orderKey = AppUtils.getUserKey(tranOdr);
          // Remember that a card payment succeeded for this user
          if ((context != null) && (!TextUtils.isEmpty(orderKey)) && (tranOdr.isRealPhone()))
            PrefStore.put(context, orderKey + "_card", Boolean.TRUE);
          return;
        }
        // Success is recorded only while the callback and its task for this order are still held.
        TranInfo tranInfo = TranService.getCallback(this.orderId);
        if (tranInfo == null)
          return;
        TranTask task = tranInfo.getTask();
        if (task == null)
          return;
        NativeDataLoader.recordSuccess(getContext(), tranOdr.getTranType(task.option, task.tranId), option, task);
        return;
      }
      case 1:
        ((ViewStub)view.findViewById(WebIds.pendingStub)).inflate();
        statusText.setText(MelrivoIds.statusPending);
        statusText.setTextColor(ContextCompat.getColor(view.getContext(), WebColors.pendingColor));
        statusIcon.setImageResource(WebDrawables.pendingIcon);
        this.statusShown = true;
        return;
      case 2:
      // Both failure kinds show the same screen.
      case 3:
      {
        ((ViewStub)view.findViewById(WebIds.failedStub)).inflate();
        statusText.setText(MelrivoIds.statusFailed);
        statusText.setTextColor(ContextCompat.getColor(view.getContext(), WebColors.failedColor));
        statusIcon.setImageResource(WebDrawables.failedIcon);
        this.statusShown = true;
        // Failure is recorded only if the order still exists and its task is known.
        if (TranService.getInstance().getTranOdr(this.orderId) != null)
        {
          TranInfo tranInfo = TranService.getCallback(this.orderId);
          if (tranInfo == null)
            return;
          TranTask task = tranInfo.getTask();
          if (task == null)
            return;
          NativeDataLoader.recordFailure(task.option, task);
        }
        return;
      }
      default:
        return;
    }
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(WebLayouts.statusFragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // status must be set before the view is created, or nothing is shown. A new view has its
    // stubs again, so a fragment back from the back stack shows its status again.
    this.statusShown = false;
    showStatus(view);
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
