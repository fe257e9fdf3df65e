package v2;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Adapter: Glide's entry point (com.bumptech.glide.Glide) under its obfuscated name; hands on to Glide 4. */
public class g_2 {
    private final Glide glide;

    protected g_2(Glide glide) {
        this.glide = glide;
    }

    /** with(context) */
    public static ImageLoader u(Context context) {
        return ImageLoader.with(context);
    }

    /** with(activity) */
    public static ImageLoader v(Context context) {
        return ImageLoader.with(context);
    }

    /** get(context) */
    public static g_2 i(Context context) {
        return new g_2(Glide.get(context));
    }

    /** getBitmapPool() */
    public D2.b_2 l() {
        return new D2.b_2(glide.getBitmapPool());
    }

    /** clearMemory() */
    public void h() {
        glide.clearMemory();
    }
}
