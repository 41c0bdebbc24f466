/*
 * Builds GradientDrawable and StateListDrawable backgrounds and sets them on views, plus alpha and
 * bold-typeface tweaks. Most public methods forward unchanged to a few builders: createGradient
 * for two-colour fills, createRoundedDrawable for outlined fills, createRoundedBackground(color,
 * radius) for solid fills and createCornerDrawable for per-corner radii. Each call builds a new
 * drawable, so backgrounds set through these methods are not shared between views.
 */
package app.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Backgrounds built in code: rounded fills, left-to-right gradients, outlines, state lists.
 * Colours are "#AARRGGBB" strings; sizes are pixels.
 */
public abstract class ShapeUtil {

    /** Left-to-right gradient with round corners. */
    public static Drawable createGradient(String startColor, String endColor, int radius) {
        // Color.parseColor also accepts "#RRGGBB" and throws IllegalArgumentException for text it
        // cannot read, so a bad colour string fails here.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        // A GradientDrawable is a rectangle by default, so this radius rounds all four corners; 0
        // keeps them square.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * createRoundShape and createGradientBackground are plain aliases of createGradient.
     */
    public static Drawable createRoundShape(String startColor, String endColor, int radius) {
        return createGradient(startColor, endColor, radius);
    }

    public static Drawable createGradientBackground(String startColor, String endColor, int radius) {
        return createGradient(startColor, endColor, radius);
    }

    /** Gradient fill, outlined, with round corners. */
    public static Drawable createRoundedDrawable(String startColor, String endColor, String strokeColor,
                                                 int strokeWidth, int radius) {
        // The cast holds only because createGradient builds a GradientDrawable; changing what it
        // returns would break this line.
        GradientDrawable drawable = (GradientDrawable) createGradient(startColor, endColor, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    /** Solid fill, outlined, with round corners. */
    public static Drawable createStrokeGradient(String fillColor, String strokeColor, int strokeWidth, int radius) {
        // Giving the fill colour as both gradient ends yields a solid fill, e.g. "#FF336699" to
        // "#FF336699" has no visible ramp.
        return createRoundedDrawable(fillColor, fillColor, strokeColor, strokeWidth, radius);
    }

    /**
     * This method and the four after it, up to the four-argument createRoundedBackground, all
     * forward unchanged to createStrokeGradient.
     */
    public static Drawable createStrokeShape(String fillColor, String strokeColor, int strokeWidth, int radius) {
        return createStrokeGradient(fillColor, strokeColor, strokeWidth, radius);
    }

    public static Drawable createBorderedDrawable(String fillColor, String strokeColor, int strokeWidth, int radius) {
        return createStrokeGradient(fillColor, strokeColor, strokeWidth, radius);
    }

    public static Drawable createGradientDrawable(String fillColor, String strokeColor, int strokeWidth, int radius) {
        return createStrokeGradient(fillColor, strokeColor, strokeWidth, radius);
    }

    public static Drawable createStrokeBackground(String fillColor, String strokeColor, int strokeWidth, int radius) {
        return createStrokeGradient(fillColor, strokeColor, strokeWidth, radius);
    }

    public static Drawable createRoundedBackground(String fillColor, String strokeColor, int strokeWidth, int radius) {
        return createStrokeGradient(fillColor, strokeColor, strokeWidth, radius);
    }

    /** Solid fill with round corners. */
    public static Drawable createRoundedBackground(String color, int radius) {
        // Same colour at both ends makes a solid fill; the setRoundBackground(view, color, radius)
        // family builds its drawables here.
        return createGradient(color, color, radius);
    }

    /** Solid fill with one radius pair per corner (top-left, top-right, bottom-right, bottom-left). */
    private static Drawable createCornerDrawable(String color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // radii needs eight values, an x and a y radius per corner; e.g. {r,r,r,r,0,0,0,0} rounds
        // only the top corners.
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static Drawable createCheckStateDrawable(Drawable checked, Drawable unchecked) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        // The empty state set matches any state and a StateListDrawable uses the first matching
        // entry, so this fallback must stay after the checked one.
        drawable.addState(new int[]{}, unchecked);
        return drawable;
    }

    public static Drawable createSelectorDrawable(Drawable selected, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // Same order rule: if the catch-all came first, the selected drawable would never show.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList createColorStateList(String selectedColor, String normalColor) {
        // Rows pair with colours by index; the empty row is the catch-all and stays after the
        // selected row.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor(selectedColor), Color.parseColor(normalColor)});
    }

    public static void setGradientBackground(View view, String startColor, String endColor, int radius) {
        // setBackground replaces whatever background the view had, including one from a layout.
        view.setBackground(createGradient(startColor, endColor, radius));
    }

    /**
     * setButtonBackground and the four-argument setRoundBackground are aliases of
     * setGradientBackground.
     */
    public static void setButtonBackground(View view, String startColor, String endColor, int radius) {
        setGradientBackground(view, startColor, endColor, radius);
    }

    public static void setRoundBackground(View view, String startColor, String endColor, int radius) {
        setGradientBackground(view, startColor, endColor, radius);
    }

    public static void setRoundBackground(View view, String color, int radius) {
        view.setBackground(createRoundedBackground(color, radius));
    }

    /**
     * setSolidBackground, setSolidButtonBackground, setRoundBackgroundColor and setCardBackground
     * all forward to setRoundBackground(view, color, radius).
     */
    public static void setSolidBackground(View view, String color, int radius) {
        setRoundBackground(view, color, radius);
    }

    public static void setSolidButtonBackground(View view, String color, int radius) {
        setRoundBackground(view, color, radius);
    }

    public static void setRoundBackgroundColor(View view, String color, int radius) {
        setRoundBackground(view, color, radius);
    }

    public static void setCardBackground(View view, String color, int radius) {
        setRoundBackground(view, color, radius);
    }

    public static void setRoundedBackground(View view, String color, float[] radii) {
        view.setBackground(createCornerDrawable(color, radii));
    }

    public static void setCornerBackground(View view, String color, float[] radii) {
        setRoundedBackground(view, color, radii);
    }

    /** Full opacity marks the view as active. */
    public static void applyHighlight(View view) {
        view.setAlpha(1f);
    }

    /** Half opacity marks the view as inactive. */
    public static void clearHighlight(View view) {
        // Alpha fades the view and its children but does not disable clicks.
        view.setAlpha(0.5f);
    }

    public static void makeBold(TextView textView) {
        // DEFAULT_BOLD replaces the whole typeface, so any custom font on the view is lost;
        // setBoldText and applyTextStyle only call this.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setBoldText(TextView textView) {
        makeBold(textView);
    }

    public static void applyTextStyle(TextView textView) {
        makeBold(textView);
    }
}
