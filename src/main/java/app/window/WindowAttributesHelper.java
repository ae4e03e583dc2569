package app.window;

import android.os.Build;
import android.view.WindowManager;

public class WindowAttributesHelper {
    /**
     * Sets how the window lays out around a display cutout; the field exists from API 28.
     */
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = mode;
        }
    }
}
