/*
 * Scrambles and unscrambles ten-character strings whose characters come from 0-9 and a-f, and
 * separately checks a product signature. encode rotates the string left by one, reorders the first
 * nine characters through one of sixteen fixed tables chosen by the last character, then rotates
 * right by two. decode runs the inverse steps in reverse order. When its checks fail, each step
 * returns "", and later steps pass that "" on. randomAlphanumeric draws from the same alphabet, so
 * its ten-character results fit encode's key set.
 */
package cipher;

import java.security.SecureRandom;

import app.product.GoogleProduct;
import sdk.api.SdkFacade;

public abstract class StringCipher {
    /**
     * Sixteen tables, one per lowercase hex key. Each lists the indices 0-8 exactly once, so
     * permute and unpermute neither drop nor repeat a character.
     */
    private static final int[] shuffleTable0 = {2, 1, 5, 7, 4, 3, 6, 8, 0};
    private static final int[] shuffleTable1 = {5, 6, 2, 1, 8, 7, 0, 4, 3};
    private static final int[] shuffleTable10 = {0, 3, 6, 2, 4, 1, 8, 7, 5};
    private static final int[] shuffleTable11 = {4, 0, 5, 7, 1, 2, 8, 6, 3};
    private static final int[] shuffleTable12 = {7, 2, 1, 6, 3, 0, 4, 5, 8};
    private static final int[] shuffleTable13 = {6, 4, 5, 1, 8, 0, 7, 2, 3};
    private static final int[] shuffleTable14 = {8, 7, 3, 6, 5, 2, 1, 0, 4};
    private static final int[] shuffleTable15 = {5, 1, 2, 7, 0, 4, 6, 8, 3};
    private static final int[] shuffleTable2 = {4, 1, 5, 2, 6, 8, 0, 3, 7};
    private static final int[] shuffleTable3 = {8, 2, 3, 1, 7, 4, 6, 5, 0};
    private static final int[] shuffleTable4 = {3, 5, 7, 2, 4, 0, 6, 1, 8};
    private static final int[] shuffleTable5 = {6, 2, 1, 8, 3, 7, 4, 0, 5};
    private static final int[] shuffleTable6 = {0, 1, 3, 6, 8, 5, 2, 7, 4};
    private static final int[] shuffleTable7 = {4, 0, 5, 6, 2, 3, 7, 8, 1};
    private static final int[] shuffleTable8 = {7, 8, 4, 1, 6, 3, 5, 0, 2};
    private static final int[] shuffleTable9 = {1, 4, 5, 7, 8, 0, 3, 2, 6};
    /**
     * Shared generator for randomAlphanumeric, created once when the class loads.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Input must have exactly ten characters. After rotateLeft, the original first character is
     * the key at the end, and after rotateRight it sits at index 1 of the result. Example:
     * "0abcdefghi" becomes "abcdefghi0", table 0 turns that into "cbfhedgia0", and rotating right
     * gives "a0cbfhedgi". An empty input reaches permuteByKey as "", where charAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String encode(String input) {
        return rotateRight(permuteByKey(rotateLeft(input, 1)), 2);
    }

    // The last character selects the table and is kept in place.
    private static String permuteByKey(String input) {
        String ret;
        switch (input.charAt(input.length() - 1)) {
            case '0':
                ret = permute(input, shuffleTable0);
                break;
            case '1':
                ret = permute(input, shuffleTable1);
                break;
            case '2':
                ret = permute(input, shuffleTable2);
                break;
            case '3':
                ret = permute(input, shuffleTable3);
                break;
            case '4':
                ret = permute(input, shuffleTable4);
                break;
            case '5':
                ret = permute(input, shuffleTable5);
                break;
            case '6':
                ret = permute(input, shuffleTable6);
                break;
            case '7':
                ret = permute(input, shuffleTable7);
                break;
            case '8':
                ret = permute(input, shuffleTable8);
                break;
            case '9':
                ret = permute(input, shuffleTable9);
                break;
            case 'a':
                ret = permute(input, shuffleTable10);
                break;
            case 'b':
                ret = permute(input, shuffleTable11);
                break;
            case 'c':
                ret = permute(input, shuffleTable12);
                break;
            case 'd':
                ret = permute(input, shuffleTable13);
                break;
            case 'e':
                ret = permute(input, shuffleTable14);
                break;
            case 'f':
                ret = permute(input, shuffleTable15);
                break;
            // Only lowercase keys match, so 'A' or any other character lands here, and the
            // rotation that follows turns "" into "" again.
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * Rotating left by two brings the key from index 1 back to the end, unpermuteByKey restores
     * the first nine characters, and rotating right by one puts the key back in front. Example:
     * "a0cbfhedgi" becomes "cbfhedgia0", then "abcdefghi0", then "0abcdefghi".
     */
    public static String decode(String input) {
        return rotateRight(unpermuteByKey(rotateLeft(input, 2)), 1);
    }

    /**
     * Picks the same table that permuteByKey used, which works because permute leaves the key
     * character last.
     */
    private static String unpermuteByKey(String input) {
        String ret;
        switch (input.charAt(input.length() - 1)) {
            case '0':
                ret = unpermute(input, shuffleTable0);
                break;
            case '1':
                ret = unpermute(input, shuffleTable1);
                break;
            case '2':
                ret = unpermute(input, shuffleTable2);
                break;
            case '3':
                ret = unpermute(input, shuffleTable3);
                break;
            case '4':
                ret = unpermute(input, shuffleTable4);
                break;
            case '5':
                ret = unpermute(input, shuffleTable5);
                break;
            case '6':
                ret = unpermute(input, shuffleTable6);
                break;
            case '7':
                ret = unpermute(input, shuffleTable7);
                break;
            case '8':
                ret = unpermute(input, shuffleTable8);
                break;
            case '9':
                ret = unpermute(input, shuffleTable9);
                break;
            case 'a':
                ret = unpermute(input, shuffleTable10);
                break;
            case 'b':
                ret = unpermute(input, shuffleTable11);
                break;
            case 'c':
                ret = unpermute(input, shuffleTable12);
                break;
            case 'd':
                ret = unpermute(input, shuffleTable13);
                break;
            case 'e':
                ret = unpermute(input, shuffleTable14);
                break;
            case 'f':
                ret = unpermute(input, shuffleTable15);
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * Slot i of the result takes the input character at table[i], and the key is appended
     * unchanged. Any length other than table.length + 1, which is ten here, returns "".
     */
    private static String permute(String input, int[] table) {
        if (SdkFacade.isBlankText(input) || input.length() - 1 != table.length) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int idx : table) {
            sb.append(input.charAt(idx));
        }
        sb.append(input.charAt(input.length() - 1));
        return sb.toString();
    }

    /**
     * Moves the last n characters to the front: "abcdef" with n 2 gives "efabcd". A string shorter
     * than n returns "". When n equals the length, the head is empty and the input comes back
     * unchanged.
     */
    private static String rotateRight(String input, int n) {
        if (SdkFacade.isBlankText(input) || input.length() < n) {
            return "";
        }
        if (n == 0) {
            return input;
        }
        int mid = input.length() - n;
        String head = input.substring(0, mid);
        String tail = input.substring(mid);
        return tail + head;
    }

    /**
     * A coin flip first picks digit or letter, so each digit has a 1/20 chance and each letter a-f
     * a 1/12 chance. The codes 48 and 97 are '0' and 'a'. An n of zero or less gives "".
     */
    public static String randomAlphanumeric(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int chooser = random.nextInt(2);
            char c = 0;
            switch (chooser) {
                case 0:
                    c = (char) (48 + random.nextInt(10));
                    break;
                case 1:
                    c = (char) (97 + random.nextInt(6));
                    break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Writes input character i to slot table[i], undoing permute, which read slot table[i] into
     * position i. It uses the same length rule as permute.
     */
    private static String unpermute(String input, int[] table) {
        if (SdkFacade.isBlankText(input) || input.length() - 1 != table.length) {
            return "";
        }
        char[] newStr = new char[input.length()];
        for (int i = 0; i < input.length() - 1; i++) {
            newStr[table[i]] = input.charAt(i);
        }
        newStr[input.length() - 1] = input.charAt(input.length() - 1);
        return new String(newStr);
    }

    /**
     * Moves the first n characters to the end: "abcdef" with n 1 gives "bcdefa". Strings shorter
     * than n return "".
     */
    private static String rotateLeft(String input, int n) {
        if (SdkFacade.isBlankText(input) || input.length() < n) {
            return "";
        }
        if (n == 0) {
            return input;
        }
        String head = input.substring(0, n);
        String tail = input.substring(n);
        return tail + head;
    }

    // Recomputes the product's signature with the given key and compares it.
    public static boolean verify(String sign, GoogleProduct product) {
        String origin = product.getSignature();
        // The sign argument is the key both for encrypting the callback and for the final
        // signature.
        String encrypted = SdkFacade.encryptWithKey(product.getCallback(), sign);
        // Changing the concatenation order changes the computed signature. Null fields join as the
        // text "null".
        String clearText = product.getServerId() + product.getUserId() + product.getToken() + encrypted;
        // String.equals is case-sensitive, so the stored signature must match encodeHex's letter
        // case. A null stored signature gives false.
        return SdkFacade.encodeHex(SdkFacade.sign(clearText, sign)).equals(origin);
    }
}
