/*
 * Builds, in code, the content view of a dialog card: a vertical, 260dp-wide, rounded white layout
 * holding an optional title, message and icon, followed by up to three buttons. Callers fill a
 * Builder through chained setters and call build, which passes the builder to the constructor. The
 * constructor copies the builder's values, then adds the parts in a fixed order, title, message,
 * icon, buttons, which is also their order on screen. Title and message are added only when
 * non-empty, buttons only when their text is non-blank, and the first button slot can be replaced
 * by a custom view. getRootLayout hands the finished layout to whatever hosts it.
 */
package ui.dialog2;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.util.ui.IconTextButton;

import sdk.api.SdkFacade;

import ui.display.ColorConfig;

public class DialogView {

    /**
     * Holds configuration until build. Unset values keep the defaults below, and setters may be
     * called in any order or repeatedly, with the last call winning.
     */
    public static class Builder {
        private String title, message;
        private Drawable icon;
        private int iconWidth, iconHeight;
        private View firstCustomView, secondCustomView;
        private View.OnClickListener firstListener, secondListener, thirdListener;
        private String firstText, secondText, thirdText;
        private Drawable firstBackground, secondBackground, thirdBackground;
        /**
         * Default text colors are white for the first two buttons and grey for the third; they go
         * through Color.parseColor, so they must be valid color strings such as #RRGGBB.
         */
        private String firstTextColor = "#FFFFFF", secondTextColor = "#FFFFFF", thirdTextColor = "#696969";
        /**
         * These flags feed setElevated; only the third button defaults to not elevated, and
         * likewise only the third defaults to non-bold text.
         */
        private boolean firstFlag = true, secondFlag = true, thirdFlag = false;
        private boolean firstBold = true, secondBold = true, thirdBold = false;

        /**
         * The view tree is built at once in the constructor, so builder changes made afterwards do
         * not affect a DialogView already built.
         */
        public DialogView build(Context context) {
            return new DialogView(context, this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String content) {
            this.message = content;
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        public Builder setIconWidth(int width) {
            this.iconWidth = width;
            return this;
        }

        public Builder setIconHeight(int height) {
            this.iconHeight = height;
            return this;
        }

        /**
         * Text and listener are set together; a blank text means the button is not added at all,
         * whatever the listener.
         */
        public Builder setFirstText(String text, View.OnClickListener listener) {
            this.firstText = text;
            this.firstListener = listener;
            return this;
        }

        public Builder setSecondText(String text, View.OnClickListener listener) {
            this.secondText = text;
            this.secondListener = listener;
            return this;
        }

        public Builder setThirdText(String text, View.OnClickListener listener) {
            this.thirdText = text;
            this.thirdListener = listener;
            return this;
        }

        /**
         * Replaces the first button: when view is non-null, addButtons adds it instead of building
         * a button. The listener here overwrites one from setFirstText, since both share
         * firstListener. Params are applied only when both view and params are non-null.
         */
        public Builder setFirstCustomView(View view, LinearLayout.LayoutParams params, View.OnClickListener listener) {
            this.firstCustomView = view;
            if (view != null && params != null)
                view.setLayoutParams(params);
            this.firstListener = listener;
            return this;
        }

        public Builder setFirstBackground(Drawable drawable) {
            this.firstBackground = drawable;
            return this;
        }

        /**
         * Turns on elevation for the third button, which is off by default.
         */
        public Builder setThirdFlag(boolean flag) {
            this.thirdFlag = flag;
            return this;
        }

        public Builder setThirdTextColor(String color) {
            this.thirdTextColor = color;
            return this;
        }

        public Builder setThirdBackground(Drawable drawable) {
            this.thirdBackground = drawable;
            return this;
        }

    }

    /**
     * Created once in createRootLayout; every other part is added to it as a child.
     */
    private LinearLayout rootLayout;
    private TextView titleView, messageView;
    private ImageView iconView;
    private IconTextButton firstButton, secondButton, thirdButton;

    /**
     * A single scratch field reassigned before each addView; each child still keeps its own
     * instance, because a new LayoutParams is created every time.
     */
    private LinearLayout.LayoutParams buttonParams;

    /**
     * These initial values are overwritten by the constructor from the builder.
     */
    private boolean firstBold = true, secondBold = true, thirdBold = false;

    private String title;
    private String message;
    private Drawable icon;
    private int iconWidth, iconHeight;
    private View firstCustomView, secondCustomView;
    private String firstText, secondText, thirdText;
    private String firstTextColor, secondTextColor, thirdTextColor;
    private boolean firstFlag, secondFlag, thirdFlag;
    private Drawable firstBackground, secondBackground, thirdBackground;
    private View.OnClickListener firstListener, secondListener, thirdListener;

    public DialogView(Context context, Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.icon = builder.icon;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.firstCustomView = builder.firstCustomView;
        this.secondCustomView = builder.secondCustomView;
        this.firstText = builder.firstText;
        this.secondText = builder.secondText;
        this.thirdText = builder.thirdText;
        this.firstTextColor = builder.firstTextColor;
        this.secondTextColor = builder.secondTextColor;
        this.thirdTextColor = builder.thirdTextColor;
        this.firstFlag = builder.firstFlag;
        this.secondFlag = builder.secondFlag;
        this.thirdFlag = builder.thirdFlag;
        this.firstBold = builder.firstBold;
        this.secondBold = builder.secondBold;
        this.thirdBold = builder.thirdBold;
        this.firstBackground = builder.firstBackground;
        this.secondBackground = builder.secondBackground;
        this.thirdBackground = builder.thirdBackground;
        this.firstListener = builder.firstListener;
        this.secondListener = builder.secondListener;
        this.thirdListener = builder.thirdListener;
        // The order of these add calls is the order of the children on screen; reordering them
        // reorders the dialog.
        this.createRootLayout(context);
        this.addTitle(context);
        this.addMessage(context);
        this.addIcon(context);
        this.addButtons(context);
    }

    private void createRootLayout(Context context) {
        this.rootLayout = new LinearLayout(context);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Fixed width of 260dp converted to pixels, with the height wrapping the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.rootLayout.setLayoutParams(params);
        this.rootLayout.setPadding(DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
        // Rounded opaque white background with 10dp corners behind all children.
        ShapeUtil.setRoundBackground(this.rootLayout, "#FFFFFFFF", DensityUtil.dp2px(context, 10));
    }

    private void addTitle(Context context) {
        // A null or empty title adds nothing, so the message, if any, becomes the first child.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView = new TextView(context);
            this.titleView.setText(this.title);
            this.titleView.setTextColor(Color.parseColor("#333333"));
            // The size is given in pixels (COMPLEX_UNIT_PX) from the dp conversion, so it does not
            // follow the system font scale.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
            ShapeUtil.setBoldText(this.titleView);

            this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.rootLayout.addView(this.titleView, this.buttonParams);
        }
    }

    private void addMessage(Context context) {
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView = new TextView(context);
            this.messageView.setText(this.message);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
            this.messageView.setTextColor(Color.parseColor("#333333"));
            this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 12dp above and 8dp below separate the message from the title and from the following
            // parts.
            this.buttonParams.topMargin = DensityUtil.dp2px(context, 12);
            this.buttonParams.bottomMargin = DensityUtil.dp2px(context, 8);
            this.rootLayout.addView(this.messageView, this.buttonParams);
        }
    }

    private void addIcon(Context context) {
        if (this.icon != null) {
            this.iconView = new ImageView(context);
            this.iconView.setImageDrawable(this.icon);
            this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.buttonParams.topMargin = DensityUtil.dp2px(context, 12);
            this.buttonParams.bottomMargin = DensityUtil.dp2px(context, 8);
            this.buttonParams.gravity = Gravity.CENTER;
            // Width and height come straight from the builder as pixel values; unset, they are 0
            // and the icon gets no size, so a caller setting an icon also needs both sizes.
            this.buttonParams.width = this.iconWidth;
            this.buttonParams.height = this.iconHeight;
            this.rootLayout.addView(this.iconView, this.buttonParams);
        }
    }

    private void addButtons(Context context) {
        // A custom first view is added with its own layout params, not addButton's, and gets
        // firstListener as its click handler.
        if (this.firstCustomView != null) {
            this.rootLayout.addView(this.firstCustomView);
            this.firstCustomView.setOnClickListener(this.firstListener);
        } else {
            // The button object is created even when the text is blank, but it is only added to
            // the layout when text is present.
            this.firstButton = this.createButton(context);
            if (!SdkFacade.isBlankText(this.firstText)) {
                this.firstButton.setText(this.firstText);
                if (this.firstBackground != null)
                    this.firstButton.setBackground(this.firstBackground);
                else this.firstButton.setBackground(ShapeUtil.createGradient(ColorConfig.primaryColor, ColorConfig.secondaryColor, DensityUtil.dp2px(context, 16)));
                // A blank color keeps the text color the button already has.
                if (!SdkFacade.isBlankText(this.firstTextColor))
                    this.firstButton.setTextColor(Color.parseColor(this.firstTextColor));
                this.firstButton.setElevated(this.firstFlag);
                this.firstButton.setOnClickListener(this.firstListener);
                if (this.firstBold)
                    this.firstButton.setTextBold();
                this.addButton(context, this.firstButton);
            }
        }

        // The second slot follows the same rules as the first: a custom view wins over a button.
        if (this.secondCustomView != null) {
            this.rootLayout.addView(this.secondCustomView);
            this.secondCustomView.setOnClickListener(this.secondListener);
        } else {
            this.secondButton = this.createButton(context);
            if (!SdkFacade.isBlankText(this.secondText)) {
                this.secondButton.setText(this.secondText);
                if (this.secondBackground != null)
                    this.secondButton.setBackground(this.secondBackground);
                else this.secondButton.setBackground(ShapeUtil.createGradient(ColorConfig.primaryColor, ColorConfig.secondaryColor, DensityUtil.dp2px(context, 16)));
                if (!SdkFacade.isBlankText(this.secondTextColor))
                    this.secondButton.setTextColor(Color.parseColor(this.secondTextColor));
                this.secondButton.setElevated(this.secondFlag);
                this.secondButton.setOnClickListener(this.secondListener);
                if (this.secondBold)
                    this.secondButton.setTextBold();
                this.addButton(context, this.secondButton);
            }
        }

        // The third button has no custom-view option. By default it gets a white fill with a 1dp
        // light-grey outline, matching its grey, non-bold, non-elevated defaults.
        this.thirdButton = this.createButton(context);
        if (!SdkFacade.isBlankText(this.thirdText)) {
            this.thirdButton.setText(this.thirdText);
            if (this.thirdBackground != null)
                this.thirdButton.setBackground(this.thirdBackground);
            else this.thirdButton.setBackground(ShapeUtil.createStrokeGradient("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
            if (!SdkFacade.isBlankText(this.thirdTextColor))
                this.thirdButton.setTextColor(Color.parseColor(this.thirdTextColor));
            this.thirdButton.setElevated(this.thirdFlag);
            this.thirdButton.setOnClickListener(this.thirdListener);
            if (this.thirdBold)
                this.thirdButton.setTextBold();
            this.addButton(context, this.thirdButton);
        }
    }

    private void addButton(Context context, IconTextButton button) {
        // Each button spans the full width at 36dp high, with 4dp top and bottom and 1dp side
        // margins, so adjacent buttons sit 8dp apart since LinearLayout margins add up.
        this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        this.buttonParams.topMargin = DensityUtil.dp2px(context, 4);
        this.buttonParams.leftMargin = DensityUtil.dp2px(context, 1);
        this.buttonParams.rightMargin = DensityUtil.dp2px(context, 1);
        this.buttonParams.bottomMargin = DensityUtil.dp2px(context, 4);
        this.rootLayout.addView(button, this.buttonParams);
    }

    /**
     * Common base for all three buttons: white rounded fill, 12dp text, centred, with no icon or
     * text offset; addButtons then overrides background and color as configured.
     */
    private IconTextButton createButton(Context context) {
        IconTextButton button = new IconTextButton(context);
        button.setBackgroundColorWithRadius("#FFFFFFFF", DensityUtil.dp2px(context, 16));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Returns the built layout for the caller to place in its own container or dialog.
     */
    public View getRootLayout() {
        return this.rootLayout;
    }

}
