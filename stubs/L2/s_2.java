package L2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;

/** Glide 3's VideoBitmapDecoder under its obfuscated name: a(...) = a frame of the video, read with MediaMetadataRetriever. */
public class s_2 {
    public Bitmap a(ParcelFileDescriptor pfd, BitmapPool pool, int outWidth, int outHeight, DecodeFormat format) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(pfd.getFileDescriptor());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // A RuntimeException from the retriever becomes an IOException here, while Glide 3's
            // decoder lets it pass.
            throw new IOException(e);
        } finally {
            retriever.release();
            pfd.close();
        }
    }
}
