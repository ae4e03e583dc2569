/*
 * Concrete resource for any drawable, created only through wrap, which turns a null drawable into
 * a null resource. Its size estimate counts four bytes per intrinsic pixel.
 */
package app.resource.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

final class SimpleDrawableResource extends DrawableResource<Drawable> {
    private SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        if (drawable != null) {
            return new SimpleDrawableResource(drawable);
        }
        return null;
    }

    @Override
    @NonNull
    public Class<Drawable> getResourceClass() {
        // Reports the drawable's runtime class, which may be a subclass of Drawable.
        return (Class<Drawable>) this.drawable.getClass();
    }

    @Override
    public int getSize() {
        // For a 100 by 50 drawable the estimate is 20000. A drawable without an intrinsic size
        // reports -1 for that side, so the product can be 4 or negative, for example -1 × 50 × 4 =
        // -200; max keeps the result at 1 or more.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
