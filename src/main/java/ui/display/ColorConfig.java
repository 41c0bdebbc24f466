package ui.display;

public abstract class ColorConfig {
    /**
     * Mutable static field, so any caller can change it; FF alpha is fully opaque.
     */
    public static String primaryColor = "#FFF48232";// primary color, #AARRGGBB
    public static String secondaryColor = "#FFF48232";// secondary color
}
