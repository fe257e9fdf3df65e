package app.support;

import android.app.Activity;
import android.content.res.AssetManager;

import industries.deepthought.decode.Decoder;

/**
 * Wrappers around the native {@link Decoder}.
 */
public class AssetDecoder {

    public static boolean promptRate(Activity activity, String url) {
        if (Decoder.a) {
            return true;
        }
        return StoreRedirect.showRateDialog(activity, url);
    }

    /**
     * Returns the bytes of {@code input}, decoded natively when the decoder is available.
     */
    public static byte[] decodeBytes(String input, String key) {
        return !Decoder.a ? input.getBytes() : Decoder.decodeBytesNative(input, key);
    }

    /**
     * Returns the JSON read natively through {@code assetManager}, or {@code null} when the
     * decoder is unavailable or fails.
     */
    public static String readAllJson(AssetManager assetManager, String path) {
        try {
            return Decoder.a ? Decoder.getAllJsonNative(assetManager, path) : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the native twist transformation to {@code input} using {@code key}, or returns
     * {@code null} when the decoder is unavailable or fails.
     */
    public static String twistString(String input, char[] key) {
        try {
            return Decoder.a ? Decoder.stringTwistNative(input, key) : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
