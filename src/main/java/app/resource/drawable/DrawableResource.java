/*
 * Base Glide resource around one drawable. get gives each caller a new drawable built from the
 * shared constant state, so callers can set their own bounds without affecting one another.
 * initialize prepares bitmap data for drawing ahead of use.
 */
package app.resource.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import util.ResourceUtils;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = ResourceUtils.checkNotNull(drawable);
    }

    @Override
    @NonNull
    public final T get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // Without a constant state no new drawable can be built, so the wrapped drawable itself is
        // returned and every caller shares it.
        if (constantState == null) {
            return this.drawable;
        }
        return (T) constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // prepareToDraw asks for the bitmap to be made ready for drawing ahead of time. For a GIF,
        // only the first frame is prepared, and other drawable types get nothing here.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
