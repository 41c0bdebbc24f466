/*
 * Exposes two fixed integer mode values, 1 and 2, through static getters only.
 */
package app.constants;

public abstract class ModeCodes {

    public static int getModeOne() {
        return MODE_1;
    }

    public static int getModeTwo() {
        return MODE_2;
    }
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
}
