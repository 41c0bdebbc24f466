/*
 * Shared push settings: a service name, keys for the title and content, and a fixed notification
 * id.
 */
package app.push;

public abstract class PushConstants {
    public static String pushServiceName = "PushService";
    public static String titleKey = "title";
    public static String contentKey = "content";

    public static int notificationId = 100;
}
