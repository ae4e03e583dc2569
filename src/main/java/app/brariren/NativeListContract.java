/*
 * Presenter calls made by the native list screen: loading option config and handling row taps.
 */
package app.brariren;

import com.renvero.yapsdk.yap.model.NativeListData;

import base.BasePresenter;

public abstract interface NativeListContract extends BasePresenter
{
  public abstract void loadConfig();

  public abstract void onItemClick(NativeListData data);
}
