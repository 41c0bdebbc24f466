/*
 * Builds one payment-channel list row in code: a fixed-width icon column on the left, a check
 * column on the right, and a title and detail text column stretched between them. Setters update
 * the row from a channel, and the public root, leftColumn and checkContainer let the adapter
 * attach click listeners. The flag set by setEnabled is kept so those listeners can report it.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.kr.pay.third.core.view.ui.CornerLabelView;

import app.common.legacy.DrawableLoader;
import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import sdk.api.SdkFacade;
import theme.ThemeConfig;

public class PayChannelHolder {

    public RelativeLayout root;
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams linearParams;

    public LinearLayout leftColumn;
    private FrameLayout iconCard;
    private ImageView iconView;
    private CornerLabelView cornerLabel;

    private LinearLayout textContainer;
    private TextView titleText;
    private TextView detailText;

    public LinearLayout checkContainer;
    private ImageView checkIcon;

    /**
     * Starts true, so a row that has not yet been passed to setEnabled reports itself as enabled.
     */
    private boolean enabled = true;

    public PayChannelHolder(Context context) {
        root = new RelativeLayout(context);
        // The ids 10001, 10002 and 10003 identify the root, the icon column and the check column.
        // Both the text column's RelativeLayout rules and the adapter's click targets depend on
        // them, so they must stay distinct.
        root.setId(10001);

        // AbsListView params because the root is returned as a ListView row; the row is 78 dp
        // tall.
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 78f));
        root.setLayoutParams(rootParams);

        buildIconColumn(context);
        buildCheckColumn(context);
        buildTextColumn(context);
    }

    private void buildIconColumn(Context context) {
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(LinearLayout.HORIZONTAL);
        leftColumn.setId(10002);
        // Right gravity pushes the 56 dp icon card to the right side of the 74 dp column, next to
        // the text, with a 2 dp gap.
        leftColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 74f),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        root.addView(leftColumn, layoutParams);

        CardView card = new CardView(context);
        iconCard = card;
        card.setCardElevation(6);
        ShapeUtil.setCardBackground(iconCard, "#FFFFFFFF", DensityUtil.dpToPx(context, 4f));
        linearParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 56f),
                DensityUtil.dpToPx(context, 56f));
        linearParams.rightMargin = DensityUtil.dpToPx(context, 2f);
        leftColumn.addView(iconCard, linearParams);

        iconView = new ImageView(context);
        iconCard.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The corner label is added after the icon and covers the whole card, so it draws on top
        // of the icon.
        cornerLabel = new CornerLabelView(context);
        cornerLabel.setTopDistance(DensityUtil.dpToPx(context, 12f));
        cornerLabel.setLabelColor(Color.parseColor("#FFFF493C"));
        cornerLabel.setTextSize(DensityUtil.spToPx(context, 9f));
        cornerLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
        iconCard.addView(cornerLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void buildTextColumn(Context context) {
        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.HORIZONTAL);
        textContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Width 0 with RIGHT_OF the icon column and LEFT_OF the check column makes the text column
        // fill the space between them.
        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        layoutParams.addRule(RelativeLayout.LEFT_OF, 10003);
        root.addView(textContainer, layoutParams);

        LinearLayout subContainer = new LinearLayout(context);
        subContainer.setOrientation(LinearLayout.VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtil.dpToPx(context, 6f);
        textContainer.addView(subContainer, linearParams);

        // The title and the detail share this one params object; both wrap their content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        subContainer.addView(titleText, params);

        detailText = new TextView(context);
        detailText.setTextSize(14);
        detailText.setTextColor(Color.parseColor(ThemeConfig.highlightColor));
        subContainer.addView(detailText, params);
    }

    private void buildCheckColumn(Context context) {
        checkContainer = new LinearLayout(context);
        checkContainer.setOrientation(LinearLayout.HORIZONTAL);
        checkContainer.setId(10003);
        checkContainer.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 48f),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(checkContainer, layoutParams);

        checkIcon = new ImageView(context);
        // The icon is neither focusable nor clickable, so taps fall through to checkContainer,
        // whose listener the adapter sets.
        checkIcon.setFocusable(false);
        checkIcon.setFocusableInTouchMode(false);
        checkIcon.setClickable(false);
        linearParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 16f),
                DensityUtil.dpToPx(context, 16f));
        checkContainer.addView(checkIcon, linearParams);
    }

    public void setDetail(String detail) {
        detailText.setText(detail);
        // A blank detail is hidden with GONE, so the title alone is centred vertically.
        detailText.setVisibility(SdkFacade.isBlankText(detail) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRebate(String rebate) {
        // A blank value or the exact string "0" shows no badge; otherwise a rebate of 5 shows as
        // +5%. A value such as 0.0 still shows, since only the string 0 is matched.
        if (SdkFacade.isBlankText(rebate) || "0".equals(rebate)) {
            cornerLabel.setVisibility(View.GONE);
        } else {
            cornerLabel.setText("+" + rebate + "%");
            cornerLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setIcon(Context context, String iconName) {
        // If the named drawable cannot be loaded, the default channel logo is used instead.
        Drawable icon = DrawableLoader.loadDrawable(context, iconName);
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, "pay_logo_default_channel.png");
        }

        iconView.setImageDrawable(icon);
    }

    /**
     * The flag is stored for isEnabled, which the adapter's click listeners read; disabled rows
     * lose the highlight and get a grey title.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            ShapeUtil.applyHighlight(root);
            titleText.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            ShapeUtil.clearHighlight(root);
            titleText.setTextColor(Color.parseColor("#FF777777"));
        }
    }

    public void setChecked(Context context, boolean checked) {
        Drawable checkDrawable;
        if (checked) {
            // The check image is loaded again on each call rather than cached.
            checkDrawable = DrawableLoader.loadDrawable(context, "ic_checked.png");
        } else {
            checkDrawable = DrawableLoader.loadDrawable(context, "ic_unchecked.png");
        }
        checkIcon.setImageDrawable(checkDrawable);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
