/*
 * Hashes a string with a MessageDigest algorithm named by CipherStrings and renders the digest as
 * two characters per byte, looked up in HEX_DIGITS.
 */
package app.diagnostics;

import app.ids.CipherStrings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHelper {
    private static final String HEX_DIGITS = CipherStrings.decrypt("", "");
    
    private void appendHexByte(StringBuffer buffer, byte value) {
        // The mask after the shift removes sign extension from negative bytes. For example, byte
        // 0xAB (-85) gives high 10 and low 11, so HEX_DIGITS needs at least 16 characters.
        int highNibble = (value >> 4) & 0xf;
        int lowNibble = value & 0xf;
        buffer.append(HEX_DIGITS.charAt(highNibble)).append(HEX_DIGITS.charAt(lowNibble));
    }
    
    public String digest(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(CipherStrings.decrypt("", ""));
            // The bytes come from the platform default charset. A null data throws
            // NullPointerException, which this method does not catch.
            digest.update(data.getBytes(), 0, data.getBytes().length);
            byte[] digestBytes = digest.digest();
            return toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty string tells the caller the algorithm was unavailable.
            return "";
        }
    }
    
    public String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hexBuffer = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(hexBuffer, bytes[i]);
        }
        return hexBuffer.toString();
    }
}
