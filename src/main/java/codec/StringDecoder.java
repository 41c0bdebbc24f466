package codec;

/**
 * Decoder of a hidden value; its decoding is not part of this source, so the input is handed back
 * unchanged.
 */
public abstract class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
