/*
 * Fallback order implementation that supports no transaction kind: start does nothing, and each
 * other entry point, onActivityResult included, reports failure through fail with code 6 and an
 * empty exception text.
 */
package tran.task;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.tran.TranImplListener;

public class DefaultTranOdr extends TranOdrBase {

  public DefaultTranOdr(Activity activity, TranImplListener listener) {
      super(activity, listener);
  }

  /**
   * Nothing is reported here, so calling start on this implementation neither fails nor reaches
   * the holder's callback.
   */
  @Override
  public void start(TranOdr odr, TranTask task) {

  }

  @Override
  public  void startCard(TranTask.CardTask cardTask) {
      fail(6, "TranOdrImpl the default not support card", "");
  }

  @Override
  public  void startUpi(TranTask.UpiTask upiTask) {
      fail(6, "TranOdrImpl the default not support upi", "");
  }


  @Override
  public void startOption(TranTask.OptionTask field) {
      fail(6, "TranOdrImpl the default not support option", "");
  }

  @Override
  public void startSimple(TranTask.SimpleTask simpleTask) {
      fail(6, "TranOdrImpl the default not support simple", "");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      fail(6, "TranOdrImpl onActivityResult the default not support", "");
  }

}
