package app.file;

import android.graphics.Bitmap;

/** Bitmap checks for VideoThumbnailLoader's frame decoder. */
public class BitmapUtils {

    /** A frame that can be shown: decoded and not recycled. */
    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
