/*
 * Holds one shared, mutable installation name, set to "Installation" at start.
 */
package app.core;

public abstract class InstallConstants {

    public static String installationName = "Installation";

}
