package H2;

import android.os.ParcelFileDescriptor;

/** Glide 3's ImageVideoWrapper under its obfuscated name: the source of a decode; a() = its file descriptor. */
public class g_2 {
    private final ParcelFileDescriptor fileDescriptor;

    public g_2(ParcelFileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public ParcelFileDescriptor a() {
        return fileDescriptor;
    }
}
