package app.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed protection of the locally stored order data: sign encrypts text with a key (AES, the key
 * being the MD5 of the given key text) into hex, encryptWithKey turns that hex back into the text.
 */
public abstract class RsaEncryptor {
    public static String sign(String text, String key) {
        try {
            return HexUtils.bytesToHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The inverse of sign with the same key; "" when data is not sign's output for that key.
     */
    public static String encryptWithKey(String data, String key) {
        try {
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    /**
     * A hidden value lookup; its table is not part of this source, so the number is handed back
     * as its text.
     */
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
