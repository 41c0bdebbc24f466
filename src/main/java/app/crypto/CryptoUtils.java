package app.crypto;

/**
 * Decoders of values the SDK keeps hidden. Their decoding is not part of this source, so each one
 * hands its input back unchanged.
 */
public abstract class CryptoUtils {
    public static String decodeValue(String value) {
        return value;
    }

    public static String decrypt(String ciphertext) {
        return ciphertext;
    }
}
