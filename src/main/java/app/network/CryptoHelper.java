package app.network;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ids.CipherStrings;

/**
 * Seals the request body of the app's media API and opens its answer: AES (CBC, PKCS5) in Base64,
 * with the API's key and IV (hidden strings: empty here, so both fail and the callers take their
 * failure branch).
 */
public class CryptoHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        SecretKeySpec key = new SecretKeySpec(CipherStrings.decrypt("", "").getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(CipherStrings.decrypt("", "").getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, key, iv);
        return cipher;
    }

    public static String encrypt(Context context, String text) throws Exception {
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String text) throws Exception {
        byte[] opened = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(opened, StandardCharsets.UTF_8);
    }
}
