package c.a.a;

import android.content.Context;

import v2.ImageLoader;

/** Adapter: Glide's entry point under an older obfuscated name: a(context) = with(context). */
public final class j_2 {
    private j_2() {
    }

    public static ImageLoader a(Context context) {
        return ImageLoader.with(context);
    }
}
