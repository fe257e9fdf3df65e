/*
 * Two string checks that compare their input against fixed values from CipherStrings.decrypt.
 */
package app.ads2;

import android.text.TextUtils;

import app.ids.CipherStrings;
import app.util2.UrlNormalizer;

public class StringUtils  extends UrlNormalizer {

    /**
     * Null gives false; otherwise true on an exact match with one value or on a prefix match with
     * another.
     */
    public static boolean isEmptyOrNullPrefix(String url) {
        if (url == null) return false;
        return url.equals(CipherStrings.decrypt("", "")) ||
                url.startsWith(CipherStrings.decrypt("", ""));
    }

    /**
     * TextUtils.equals does not throw on null; a null argument matches only a null value.
     */
    public static boolean equalsText(String text) {
        return TextUtils.equals(text, CipherStrings.decrypt("", ""));
    }
}
