/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package app.helper;

public abstract class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
