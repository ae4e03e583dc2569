package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Z is the type transcoded from and R the type produced. The same transcoder may be shared by
 * several registrations.
 */
public interface ResourceTranscoder<Z, R> {

    /**
     * Transcodes the given resource and returns a new resource containing the transcoded data.
     *
     * @param resource A non-null resource to transcode.
     * @return A new resource containing transcoded data or null if the transcoding failed.
     */
    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> resource, @NonNull Options options);
}
