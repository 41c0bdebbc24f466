/*
 * Global on/off switch, off at start, set by enable and disable and read by isEnabled, with no
 * synchronization.
 */
package app.core;

public abstract class StateFlag {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

}
