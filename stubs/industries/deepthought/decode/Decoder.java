package industries.deepthought.decode;

import android.content.res.AssetManager;

/**
 * Stand-in for the native string decoder, which can't be had here. Its library is never loaded, so
 * {@link #a} stays false; the native calls return what they are given and decode nothing.
 */
public class Decoder {
    public static boolean a = false;

    public static byte[] decodeBytesNative(String input, String key) {
        return input.getBytes();
    }

    public static String getAllJsonNative(AssetManager assetManager, String path) {
        return null;
    }

    public static String stringTwistNative(String input, char[] key) {
        return input;
    }
}
