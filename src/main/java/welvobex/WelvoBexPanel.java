/*
 * Builds a bottom-sheet for buying platform coins: a title bar with a close icon and the channel
 * name, the current user's account line, a prompt or rate line, a three-column grid of six fixed
 * coin amounts, and a confirm button. The grid items and the confirm listener share selectedIndex:
 * tapping an item moves the selection, and confirm passes the matching amount string with the
 * product to the presenter, which builds and submits the purchase. Content views are chained below
 * one another by ids 10502 to 10504. The presenter is created in setDialog, which must happen
 * before clicks are handled.
 */
package welvobex;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import app.common.legacy.DrawableLoader;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.pay.PayDataManager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.kr.R;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import sdk.api.SdkFacade;

import theme.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class WelvoBexPanel extends BaseView implements WelvoBexView {
    private TextView accountView;
    private TextView titleView;
    private TextView rateView;
    private Button confirmButton;
    private ImageView closeButton;
    private GridLayout amountGrid;

    private final PayChannelBean channel;
    private final String productPrice;
    private final SsjjProduct product;
    private WelvoBexPresenter presenter;
    private RelativeLayout.LayoutParams layoutParams;

    // Selectable coin amounts shown in the grid
    private static final List coinAmounts = new ArrayList();

    static {
        // Insertion order is both display order and index order. Item tags and selectedIndex index
        // into this list, and each entry must parse as a number for the presenter's price step.
        coinAmounts.add("100");
        coinAmounts.add("500");
        coinAmounts.add("1000");
        coinAmounts.add("5000");
        coinAmounts.add("10000");
        coinAmounts.add("20000");
    }

    /**
     * Index of the highlighted amount. It starts at 0 to match the first item, which is marked
     * selected when the grid is built.
     */
    private int selectedIndex = 0;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                // The amount is read at selectedIndex at click time, so the last tapped item is
                // the one paid for.
                WelvoBexPanel.this.presenter.payCoins(WelvoBexPanel.this.context,
                        WelvoBexPanel.this.product, (String) coinAmounts.get(selectedIndex));
            } else if (v == closeButton) {
                WelvoBexPanel.this.presenter.closePage();
            }
        }
    };
    
    public WelvoBexPanel(Context context, SsjjProduct product, PayChannelBean channel, String productPrice) {
        super(context);
        this.product = product;
        this.channel = channel;
        this.productPrice = productPrice;
        // The title bar comes first because it supplies id 10501, which the bottom container is
        // placed below.
        buildTitleBar(context);
        buildBottomArea(context);
        buildViews(context);
        buildAnimations(context);
    }

    private void buildViews(Context context) {
        // Order follows the id chain: account line (10502), rate line below it (10503), grid below
        // that (10504), then the confirm button below the grid.
        buildAccountInfo(context);
        buildRateHint(context);
        buildAmountGrid(context);
        buildConfirmButton(context);
    }

    private void buildRateHint(Context context) {
        rateView = new TextView(context);
        rateView.setId(10503);
        // With a blank extra, only a prompt is shown. Otherwise the second prompt is filled with
        // price, currency and priceInCents: for example, price "50" with priceInCents 5000 gives
        // "50<currency name> = 5000coins".
        String rateText = SdkFacade.isBlankText(PayDataManager.getInstance().getExtra())
                ? SdkFacade.getResourceString(context, R.string.tv_select_platform_coin_amount)
                : String.format(
                    SdkFacade.getResourceString(context, R.string.tv_select_platform_coin_amount2),
                    productPrice + PayDataManager.getInstance().getSelectedArea().getCurrencyName() + " = "
                            + PayDataManager.getInstance().priceInCents(product) + "coins");
        rateView.setText(rateText);
        rateView.setTextColor(Color.parseColor("#FFA3A3A3"));
        rateView.setTextSize(14);
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10502);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 4);
        rateView.setLayoutParams(layoutParams);
        innerLayout.addView(rateView);
    }

    private void buildAccountInfo(Context context) {
        accountView = new TextView(context);

        accountView.setId(10502);

        // The account line is filled with the logged-in user's name.
        accountView
                .setText(String.format(SdkFacade.getResourceString(context, R.string.tv_account_info),
                        WelvarenLoginWrapper.getCurrentUserName()));
        accountView.setTextColor(Color.parseColor("#FF1A1A1A"));
        accountView.setTextSize(18);
        // A single line with an end ellipsis keeps a long name from growing the line and pushing
        // the views below it down.
        accountView.setEllipsize(TextUtils.TruncateAt.END);
        accountView.setSingleLine();
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 24);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 32);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 32);
        accountView.setLayoutParams(layoutParams);
        innerLayout.addView(accountView);
    }

    private void buildAnimations(Context context) {
        // Slides from 340dp below, matching the 340dp panel height set in createContentView, to
        // its rest position in 200 ms. The exit animation reverses the move.
        showAnimation = new TranslateAnimation(0, 0,
                DensityUtil.dpToPx(context, 340), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(0, 0, 0,
                DensityUtil.dpToPx(this.context, 340));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }

    private void buildAmountGrid(Context context) {
        amountGrid = new GridLayout(context);
        amountGrid.setId(10504);
        amountGrid.setOrientation(GridLayout.HORIZONTAL);
        // Horizontal orientation with three columns lays the six amounts out as two rows of three.
        amountGrid.setColumnCount(3);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centered horizontally under the rate line (10503). WRAP_CONTENT lets the grid take the
        // width of its fixed-width items.
        layoutParams.addRule(RelativeLayout.BELOW, 10503);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 12);
        amountGrid.setLayoutParams(layoutParams);
        innerLayout.addView(amountGrid);
        addAmountItems(context, amountGrid);
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        ShapeUtil.setGradientBackground(confirmButton, ThemeConfig.primaryColor,
                ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(SdkFacade.getResourceString(context, R.string.tv_confirm));
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        confirmButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 44));
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 48);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 48);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 32);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW,
                10504);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        innerLayout.addView(confirmButton);
    }

    private void buildTitleBar(Context context) {
        final RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setId(10501);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(layoutParams);
        contentView.addView(titleLayout);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 12),
                DensityUtil.dpToPx(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 24);
        closeButton.setLayoutParams(layoutParams);
        titleLayout.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(channel.getChannelName());
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, layoutParams);
    }

    protected void buildBottomArea(Context context) {
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10501);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(layoutParams);
        contentView.addView(container);
    }

    private void addAmountItems(final Context context, final GridLayout grid) {
        // Splits the screen width, less 64dp and 16dp, into three equal item widths. For example,
        // 1080px at density 2 gives (1080 - 128 - 32) / 3 = 306px, and integer division drops any
        // remainder.
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dpToPx(context, 64) - DensityUtil.dpToPx(context, 16)) / 3;

        for (int i = 0; i < coinAmounts.size(); i++) {
            TextView itemTextView = new TextView(context);
            // Background and text color both come from state-dependent drawables and color lists,
            // so calling setSelected changes the item's look.
            itemTextView.setBackground(ShapeUtil.createSelectorDrawable(
                    ShapeUtil.createGradientDrawable("#FFFFFFFF", ThemeConfig.warningColor,
                            DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 12)),
                    ShapeUtil.createGradientDrawable("#FFFFFFFF", "#FFB4B4B4",
                            DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 12))
            ));
            itemTextView.setTextColor(ShapeUtil.createColorStateList(
                    ThemeConfig.warningColor, "#FFB4B4B4")
            );
            itemTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            itemTextView.setTextSize(16);
            itemTextView.setText((String) coinAmounts.get(i) + " coins");
            // The tag carries the item's index, so the click handler knows which amount was
            // tapped.
            itemTextView.setTag(i);
            itemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Clears the old selection by grid position. This works because the grid holds
                    // only these items, added in list order.
                    grid.getChildAt(selectedIndex).setSelected(false);
                    v.setSelected(true);
                    selectedIndex = index;
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    new FrameLayout.LayoutParams(itemWidth, DensityUtil.dpToPx(context, 48))
            );
            params.setMargins(DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(context, 4),
                    DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(context, 4));
            grid.addView(itemTextView, params);
            // Item 0 starts selected to agree with the initial selectedIndex.
            if (i == 0) {
                itemTextView.setSelected(true);
            }
        }
    }

    @Override
    protected RelativeLayout createContentView(Context context) {
        RelativeLayout holderLayout = new RelativeLayout(context);
        // Fixed 340dp height, matching the slide distance; only the top corners get the 12dp
        // radius.
        holderLayout.setId(1005);
        holderLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 340)
        ));
        float topRadius = DensityUtil.dpToPx(context, 12);
        ShapeUtil.setRoundedBackground(holderLayout, "#FFFFFFFF",
                new float[]{topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0});
        return holderLayout;
    }

    @Override
    public void setDialog(PayDialog dialog) {
        super.setDialog(dialog);
        // Created after super stores the dialog, so the presenter receives the dialog just set.
        presenter = new WelvoBexPresenter(this, this.dialog);
    }

    @Override
    public void refresh() {
    }
}
