package app.util2;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The image loader's cache signature of a video thumbnail: two loads of one path share a cached frame
 * only while the video's key (its modification time) is the same, so a changed file gets a new frame.
 */
public class VideoThumbnailDecoder implements Key {
    private final String key;

    public VideoThumbnailDecoder(Context context, long key) {
        this.key = context.getPackageName() + ':' + key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoThumbnailDecoder && key.equals(((VideoThumbnailDecoder) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
