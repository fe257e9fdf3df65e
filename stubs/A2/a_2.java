package A2;

import com.bumptech.glide.load.DecodeFormat;

/** Glide's DecodeFormat under its obfuscated name; e = the default format (Glide 4's). */
public final class a_2 {
    public static final a_2 e = new a_2(DecodeFormat.DEFAULT);

    final DecodeFormat format;

    private a_2(DecodeFormat format) {
        this.format = format;
    }
}
