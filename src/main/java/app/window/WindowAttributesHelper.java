/*
 * Sets one field on the given LayoutParams. It doesn't apply them to a window itself.
 */
package app.window;

import android.view.WindowManager;

import androidx.annotation.RequiresApi;

public class WindowAttributesHelper {
    /**
     * Sets how the window lays out around a display cutout; the field exists from API 28, so the
     * caller checks the version.
     */
    @RequiresApi(api = 28)
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
