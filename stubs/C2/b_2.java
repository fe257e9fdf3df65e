package C2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Adapter: Glide's DiskCacheStrategy under its obfuscated name; hands on to Glide 4's strategies. */
public enum b_2 {
    NONE(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
