/*
 * Static cache of the display size and density, filled by loadScreenMetrics from a context's
 * resources. dpToPx uses the cached density to turn density-independent values into pixels. Until
 * loading, width and height stay 0 and dpToPx uses the baseline density.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import sdk.api.SdkFacade;

public abstract class ScreenInfo {

    private final static String logTag = "a";

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Defaults are the baseline 160 dpi and scale 1.0, so dpToPx returns the input rounded before
     * any load.
     */
    public static int densityDpi = 160;
    public static float density = 1.00f;

    private static Context appContext = null;

    public static void loadScreenMetrics(Context context) {
        appContext = context;
        // A null context is still stored, and the previous metrics are kept.
        if (appContext == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;

        SdkFacade.logTag(logTag, new StringBuilder("sreenWidth = ").append(screenWidth)
                .append(", sreenHeight = ").append(screenHeight)
                .append(", densityDpi = ").append(densityDpi)
                .append(", density = ").append(density).toString());
    }

    public static int dpToPx(float value) {
        // Adding 0.5 before the int cast rounds to nearest for positive input: density 2.75 and 10
        // dp gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (ScreenInfo.density * value + 0.5f);
    }

}
