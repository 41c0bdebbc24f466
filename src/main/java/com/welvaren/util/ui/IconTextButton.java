/*
 * Builds a card-style button holding a horizontal row with an icon followed by a text label,
 * centred vertically. The constructor creates the row, icon and label with their own layout
 * params, applies a 4-dp icon margin, a 2-dp text margin and 4 px elevation, then sets the enabled
 * style. The setters change background, icon, text or spacing. childParams is a shared scratch
 * field that the margin and size setters overwrite with the child's current params before
 * reapplying them.
 */
package com.welvaren.util.ui;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import style.ButtonStyleHelper;

public class IconTextButton extends CardView {
    private android.content.Context context;
    private int iconLeftMargin;
    private int textLeftMargin;

    private LinearLayout.LayoutParams childParams;

    private final LinearLayout container;
    private final ImageView icon;
    private final TextView label;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;

        // The row fills the card, so gravity set on it positions the icon and label within the
        // whole button.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        childParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(container,childParams);
        setElevated(true);

        // Converted from dp to pixels once here; the margin and size setters take pixel values
        // directly.
        iconLeftMargin = DensityUtil.toPx(context, 4);
        textLeftMargin = DensityUtil.toPx(context, 2);

        icon = new ImageView(context);
        childParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        childParams.leftMargin = iconLeftMargin;
        container.addView(icon,childParams);

        label = new TextView(context);
        childParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        childParams.leftMargin = textLeftMargin;
        container.addView(label,childParams);

        setEnabledStyle(true);

    }

    public void setEnabledStyle(boolean enabled){
        ButtonStyleHelper.applyEnabled(context,enabled,this);
    }

    /**
     * A single color gives a solid rounded fill; the three-string overload below passes two colors
     * to the gradient helper instead.
     */
    public void setBackgroundColorWithRadius(String color, int radiusPx) {
        setBackground(ShapeUtil.createRoundedBackground(color, radiusPx));
    }

    public void setBackgroundColorWithStrokeAndRadius(String color, String strokeColor,
                                                      int strokePx, int radiusPx) {
        setBackground(ShapeUtil.createStrokeBackground(
                color, strokeColor, strokePx, radiusPx));
    }

    public void setElevated(boolean elevated){
        // Elevation is in pixels: 4 when raised, 0 when flat.
        setElevation(elevated?4f:0f);
    }

    public void setBackgroundColorWithRadius(String startColor, String endColor, int radiusPx) {
        setBackground(ShapeUtil.createGradientBackground(startColor,endColor,radiusPx));
    }

    public void setGravity(int gravity) {
        // The null checks make these setters do nothing if called before the children are built.
        if(container != null){
            container.setGravity(gravity);
        }
    }


    public void setIcon(Drawable drawable){
        if(icon != null){
            icon.setImageDrawable(drawable);
        }
    }

    public void setIconLeftMargin(int margin){
        iconLeftMargin = margin;
        if(icon != null){
            // Reads the icon's own params, so a size set by setIconSize is kept when the margin
            // changes.
            childParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            childParams.leftMargin = iconLeftMargin;
            icon.setLayoutParams(childParams);
        }
    }

    public void setIconSize(int width, int height){
        if(icon != null){
            childParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            childParams.width = width;
            childParams.height = height;
            icon.setLayoutParams(childParams);
        }
    }

    public void setText(String text){
        if(label != null){
            label.setText(text);
        }
    }

    public void setTextBold(){
        if (label != null){
            ShapeUtil.makeBold(label);
        }
    }

    public void setTextColor(int textColor){
        if(label != null){
            label.setTextColor(textColor);
        }
    }

    public void setTextLeftMargin(int margin){
        textLeftMargin = margin;
        if(label != null){
            childParams = (LinearLayout.LayoutParams) label.getLayoutParams();
            childParams.leftMargin = textLeftMargin;
            label.setLayoutParams(childParams);
        }
    }

    /**
     * This overload uses the TextView default unit, scaled pixels; the two-argument one takes an
     * explicit TypedValue unit.
     */
    public void setTextSize(int sp){
        if(label != null){
            label.setTextSize(sp);
        }
    }

    public void setTextSize(int unit, float size){
        if(label != null){
            label.setTextSize(unit,size);
        }
    }

}
