package D2;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Glide's BitmapPool under its obfuscated name; wraps Glide 4's pool. */
public final class b_2 {
    final BitmapPool pool;

    public b_2(BitmapPool pool) {
        this.pool = pool;
    }
}
