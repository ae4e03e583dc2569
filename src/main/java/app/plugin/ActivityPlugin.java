/*
 * Bridge handler whose name comes from QuaternaryStrings.decode of a fixed number; the activity
 * argument isn't stored.
 */
package app.plugin;

import android.app.Activity;

import app.bridge.BridgeHandler;

import app.text.QuaternaryStrings;

public class ActivityPlugin extends BridgeHandler
{
  public ActivityPlugin(Activity activity) {}

  @Override
  public String getName()
  {
    return QuaternaryStrings.decode(-94489278489L);
  }
}
