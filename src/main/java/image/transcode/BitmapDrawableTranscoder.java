/*
 * Turns a decoded Bitmap resource into a BitmapDrawable resource tied to the given Resources,
 * leaving the wrapping to LazyBitmapDrawableResource.
 */
package image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import util.ResourceUtils;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {

    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // The null check runs once here, so transcode can pass the Resources on without checking
        // again.
        this.resources = ResourceUtils.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        // The whole Bitmap resource, not just its Bitmap, goes to obtain together with the stored
        // Resources.
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

}
