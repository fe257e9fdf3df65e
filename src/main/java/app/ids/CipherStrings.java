/*
 * Turns an encoded string and a key into text by having AssetDecoder produce the bytes and reading
 * them as UTF-8. decode and readEncryptedString are plain aliases of decrypt.
 */
package app.ids;

import app.support.AssetDecoder;

import java.nio.charset.StandardCharsets;

public final class CipherStrings {
    private static final AssetDecoder decoder = new AssetDecoder();

    public static String decrypt(String encryptedText, String key) {
        byte[] plainBytes = AssetDecoder.decodeBytes(encryptedText, key);
        return new String(plainBytes, StandardCharsets.UTF_8);
    }

    public static String decode(String encryptedText, String key) {
        return decrypt(encryptedText, key);
    }

    public static String readEncryptedString(String encryptedText, String key) {
        return decrypt(encryptedText, key);
    }

}
