/*
 * Holds shared theme values as public mutable strings: colours written as # plus eight hex digits,
 * and the file name of the selected-state icon.
 */
package theme;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeConfig {

    private static final String[] emptyArray = new String[0];
    private static final List itemList = new ArrayList();

    public static String highlightColor = "#FFFFA740";
    public static String primaryColor = "#FFF48232";
    public static String secondaryColor = "#FFF48232";
    public static String selectedIconName = "ic_selected.png";
    public static String translucentColor = "#4DF48232";
    public static String warningColor = "#FFFF7E40";

    public static void reset() {
    }
}
