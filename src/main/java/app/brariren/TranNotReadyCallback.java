/*
 * Wallet readiness callback that does not keep its presenter and only logs an error when not
 * ready.
 */
package app.brariren;

import app.pay.odr.StartCallback;

import util.Logger;

public class TranNotReadyCallback
  implements StartCallback
{
  public TranNotReadyCallback(NativeListPresenter presenter) {}

  @Override
  public void onNotReady()
  {
    Logger.error(NativeListPresenter.LOG, "Google Tran is not ready");
  }
}
