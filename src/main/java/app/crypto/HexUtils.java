/*
 * Turns a byte array into lowercase hex text.
 */
package app.crypto;

public abstract class HexUtils {
    /**
     * Lowercase hex, two characters per byte; null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // The 0xF masks drop sign extension, so byte -1 gives "ff" and not a negative
                // digit.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
        }
        return sb.toString();
    }
}
