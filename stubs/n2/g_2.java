package n2;

import com.bumptech.glide.Glide;

/** Adapter: Glide's entry point under another obfuscated name; the same as {@link v2.g_2}. */
public class g_2 extends v2.g_2 {
    private g_2(Glide glide) {
        super(glide);
    }
}
