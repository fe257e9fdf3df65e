package L2;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** Glide 3's FileDescriptorBitmapDecoder under its obfuscated name: a(pfd, w, h) = the video decoder's frame as a resource. */
public class h_2 {
    private final s_2 decoder;
    private final D2.b_2 pool;
    private final A2.a_2 format;

    public h_2(s_2 decoder, D2.b_2 pool, A2.a_2 format) {
        this.decoder = decoder;
        this.pool = pool;
        this.format = format;
    }

    public C2.k_2<Bitmap> a(ParcelFileDescriptor pfd, int width, int height) throws IOException {
        Bitmap bitmap = decoder.a(pfd, pool, width, height, format);
        return bitmap == null ? null : () -> bitmap;
    }
}
