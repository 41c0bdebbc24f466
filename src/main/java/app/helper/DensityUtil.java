/*
 * Converts dp and sp sizes to whole pixels from the context's display metrics; dp2px, dip2px and
 * toPx all forward to dpToPx.
 */
package app.helper;

import android.content.Context;

/**
 * dp and sp to pixels for the current display.
 */
public abstract class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
