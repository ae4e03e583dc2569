/*
 * Abstract AsyncTask that takes string arguments and produces a Drawable; subclasses supply the
 * background work.
 */
package util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

/**
 * Loads an image away from the main thread.
 */
public class ImageLoader {
    public abstract static class LoadTask extends AsyncTask<String, Void, Drawable> {
    }
}
