/*
 * Hashes a string with a MessageDigest whose algorithm name comes from CipherStrings.decrypt. It
 * renders the digest as hex text, two characters per byte taken from the hexChars table.
 */
package app.download.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.ids.CipherStrings;

public class HashUtil {

    private static final String hexChars = CipherStrings.decrypt("", "");


    /**
     * Writes the high nibble first: byte 0x3A picks hexChars positions 3, then 10. Masking with
     * 0xF after the shift drops the sign bits, so byte 0xFF gives 15 and 15.
     */
    private static void appendHexByte(StringBuffer s, byte b) {
        s.append((hexChars.charAt((b >> 4) & 0xF))).append(hexChars.charAt((b & 0xF)));
    }

    public static String hashString(String string) {
        if (string == null)
            return "";
        MessageDigest m;
        try {
            m = MessageDigest.getInstance(CipherStrings.decrypt("", ""));
            // getBytes uses the platform default charset. A null input, or an unknown algorithm,
            // yields the empty string instead of a hash.
            m.update(string.getBytes(), 0, string.getBytes().length);

            return toHexString(m.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHexString(byte[] array) {
        if (array == null)
            return "";
        StringBuffer sb = new StringBuffer(2 * array.length);
        for (int i = 0; i < array.length; ++i) {
            appendHexByte(sb, array[i]);
        }

        return sb.toString();
    }
}
