package L2;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;

/** Glide 3's FileDescriptorBitmapDecoder under its obfuscated name: a(pfd, w, h) = the video decoder's frame as a resource. */
public class h_2 {
    private final s_2 decoder;
    private final BitmapPool pool;
    private final DecodeFormat format;

    public h_2(s_2 decoder, BitmapPool pool, DecodeFormat format) {
        this.decoder = decoder;
        this.pool = pool;
        this.format = format;
    }

    public C2.k_2<Bitmap> a(ParcelFileDescriptor pfd, int width, int height) throws IOException {
        Bitmap bitmap = decoder.a(pfd, pool, width, height, format);
        return bitmap == null ? null : () -> bitmap;
    }
}
