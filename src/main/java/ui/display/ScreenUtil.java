/*
 * Caches a context's display metrics in static fields so that dpToPx can convert
 * density-independent pixels to pixels. Until init runs with a non-null context, the defaults of
 * 160 dpi and density 1 make dpToPx return its input rounded.
 */
package ui.display;

import android.content.Context;
import android.util.DisplayMetrics;

import sdk.api.SdkFacade;

public abstract class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi = 160;
    public static float density = 1.0F;
    private static Context appContext;

    public static void init(Context context) {
        // The context is kept even when it is null, but the metrics stay unchanged in that case.
        appContext = context;
        if (context == null) {
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
        SdkFacade.logWarning("sreenWidth = " + screenWidth + ", sreenHeight = " + screenHeight + ", densityDpi = " + densityDpi + ", density = " + density);
    }

    public static int dpToPx(float dpValue) {
        final float scale = ScreenUtil.density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 1.75 gives 17.5 + 0.5 = 18.
        return (int) (dpValue * scale + 0.5f);
    }
}
