/*
 * Places an IconTextButton with a gradient background in a RelativeLayout and overlays a small
 * discount badge on its top-right corner. setupViews builds both views, sizes them and adds the
 * button before the badge, so the badge is drawn on top. The button's 10-dp top margin leaves the
 * top 10 dp of the 24-dp badge above the button. setDiscountText shows, hides and widens the
 * badge, and setButtonText changes the label.
 */
package com.welvaren.util.ui;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.legacy.DrawableLoader;
import ui.display.ColorConfig;
import style.ButtonStyleHelper;
import sdk.api.SdkFacade;

public class IconTextButtonWithDiscount extends RelativeLayout {
    private IconTextButton button;
    private TextView discountLabel;

    private void setupViews(Context context){
        button = new IconTextButton(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.toPx(context,12));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        // The background is set after this style call, so the gradient is applied last;
        // setEnabledStyle on this class styles the whole layout, not this button.
        button.setEnabledStyle(false);
        button.setBackground(ShapeUtil.createGradientBackground(
                ColorConfig.primaryColor,
                ColorConfig.secondaryColor,
                DensityUtil.toPx(context,16)
        ));
        // Full width and 36 dp tall, applied through setButtonLayoutParams so its null checks
        // apply.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.toPx(context, 36));
        layoutParams.topMargin = DensityUtil.toPx(context,10);
        setButtonLayoutParams(layoutParams);

        discountLabel = new TextView(context);
        discountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.toPx(context,10));
        discountLabel.setGravity(Gravity.CENTER);
        discountLabel.setBackground(DrawableLoader.loadDrawable(context,"pay_guider_discount_num.png"));
        discountLabel.setTextColor(Color.WHITE);
        discountLabel.setPadding(
                DensityUtil.toPx(context,8),
                DensityUtil.toPx(context,4),
                DensityUtil.toPx(context,8),
                DensityUtil.toPx(context,4)
        );
        // Matches the 4-px elevation the button gives itself, so the badge, added later, still
        // draws over it.
        discountLabel.setElevation(4);

        layoutParams = new LayoutParams(DensityUtil.toPx(context,48),DensityUtil.toPx(context,24));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setDiscountLayoutParams(layoutParams);
        addView(button);
        addView(discountLabel);
    }

    public void setEnabledStyle(boolean enabled){
        ButtonStyleHelper.applyEnabled(getContext(),enabled,this);
    }

    public IconTextButtonWithDiscount(Context context) {
        super(context);
        setupViews(context);
    }


    /**
     * 设置button的布局参数
     * @param layoutParams 布局参数
     */
    public void setButtonLayoutParams(LayoutParams layoutParams){
        if(button != null && layoutParams != null){
            button.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置button显示的文本
     * @param textId 文本
     */
    public void setButtonText(String textId){
        // No null check here because the constructor always creates the button.
        button.setText(textId);
    }

    /**
     * 设置discountLabel的布局参数
     * @param layoutParams 布局参数
     */
    public void setDiscountLayoutParams(LayoutParams layoutParams){
        if(discountLabel != null && layoutParams != null){
            discountLabel.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置discountLabel显示的文本(String)
     * @param discountText 文本
     */
    public void setDiscountText(String discountText){
        // Blank text hides the badge with GONE. Otherwise the width grows as 24 dp plus 6 dp per
        // character, so "-20%" (4 characters) gives 48 dp, the same as the starting width.
        if (!SdkFacade.isBlankText(discountText)) {
            discountLabel.setText(discountText);
            discountLabel.setVisibility(View.VISIBLE);

            int textLength = discountText.length();
            LayoutParams layoutParams = (LayoutParams) discountLabel.getLayoutParams();
            layoutParams.width = DensityUtil.toPx(getContext(),24 + (textLength * 6));
            discountLabel.setLayoutParams(layoutParams);
        } else {
            discountLabel.setVisibility(View.GONE);
        }
    }
}
