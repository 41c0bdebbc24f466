/*
 * Builds a bottom-sheet payment form for a card-style channel: a title bar with a close icon and
 * the channel name, serial-number and password fields, two tip lines, a rate hint and a confirm
 * button. Views are stacked by RelativeLayout rules, each placed below the view whose id comes
 * just before it (10302 through 10308). A confirm click hands the typed serial and password, the
 * product and the channel to the presenter, which runs the payment; a close click asks the
 * presenter to close. The presenter is created in setDialog, which must be called before the panel
 * handles clicks.
 */
package pridatra;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import app.common.legacy.CurrencyChecks;
import app.common.legacy.DrawableLoader;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.pay.PayDataManager;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import sdk.api.SdkFacade;

import theme.ThemeConfig;

public class PridaTraPanel extends BaseView implements PridaTraView {
    private ImageView closeButton;
    private TextView titleView;
    private EditText serialInput;
    private EditText passwordInput;
    private Button confirmButton;
    private PridaTraPresenter presenter;

    private final PayChannelBean channel;
    private final SsjjProduct product;
    private final String productPrice;
    private TextView rateHint;
    /**
     * Shared scratch reference. Each build step assigns a fresh LayoutParams before configuring
     * the next view, because changing the old instance would also change the view already added
     * with it.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * One listener serves both clickable views and tells them apart by identity. The text fields
     * are read at click time, so the latest input is what gets sent.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                presenter.startPayment(context, serialInput.getText().toString(),
                        passwordInput.getText().toString(), product, channel);
            } else if (v == closeButton) {
                presenter.onClose();
            }
        }
    };

    public PridaTraPanel(Context context, SsjjProduct product, PayChannelBean channel,
            String productPrice) {
        super(context);
        this.product = product;
        this.channel = channel;
        this.productPrice = productPrice;
        // The title bar comes first because it supplies id 10301, which the bottom container built
        // next is placed below.
        buildTitleBar(context);
        buildBottomArea(context);
        buildContent(context);
        buildAnimations(context);
    }

    private void buildTitleBar(Context context) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        // Id 10301 is the anchor that buildBottomArea lays the container out below.
        titleLayout.setId(10301);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(layoutParams);
        contentView.addView(titleLayout);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_close.png"));
        // The 12dp icon sits 24dp from the left edge, centered vertically in the 48dp bar.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 12),
                DensityUtil.dpToPx(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 24);
        closeButton.setLayoutParams(layoutParams);
        titleLayout.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        // The title text comes from the channel, so each channel shows its own name.
        titleView.setText(channel.getChannelName());
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, layoutParams);
    }

    private void buildAnimations(Context context) {
        // Slides in from 396dp below its resting place, the same height createContentView gives
        // the panel, so the sheet starts fully out of view and ends at offset 0. fillAfter keeps
        // the end position once the 200 ms run finishes.
        showAnimation = new TranslateAnimation(0f, 0f,
                DensityUtil.dpToPx(context, 396), 0f);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        // Reverse of the show slide: the sheet ends 396dp down, which is one full panel height.
        exitAnimation = new TranslateAnimation(0f, 0f, 0f,
                DensityUtil.dpToPx(this.context, 396));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }

    private void buildSerialInput(Context context) {
        TextView serialTextView = new TextView(context);
        serialTextView.setId(10302);
        serialTextView.setTextSize(18);
        serialTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        serialTextView.setText(
                SdkFacade.getResourceString(context, R.string.tv_serial_number));
        // The width of 0 is only a placeholder. With both parent-left and parent-right rules,
        // RelativeLayout stretches the label across the parent, less the 32dp margins on each
        // side.
        RelativeLayout.LayoutParams serialTextParams =
                new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        serialTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        serialTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        serialTextParams.addRule(RelativeLayout.BELOW, 10301);
        serialTextParams.leftMargin = DensityUtil.dpToPx(context, 32);
        serialTextParams.rightMargin = DensityUtil.dpToPx(context, 32);
        innerLayout.addView(serialTextView, serialTextParams);

        serialInput = new EditText(context);
        serialInput.setSingleLine();
        serialInput.setId(10303);
        // Grey rounded background with a 16dp radius; the 12dp side padding below keeps text off
        // the rounded ends.
        ShapeUtil.setSolidBackground(serialInput, "#FFEDEDED",
                DensityUtil.dpToPx(context, 16));
        serialInput.setTextSize(16);
        serialInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        serialInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        serialInput.setPadding(DensityUtil.dpToPx(context, 12), 0,
                DensityUtil.dpToPx(context, 12), 0);
        // Aligning both edges to the label (10302) gives the field the label's width. The field is
        // 32dp high and sits 4dp below the label.
        layoutParams =
                new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                10302);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
                10302);
        layoutParams.addRule(RelativeLayout.BELOW, 10302);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 4);
        innerLayout.addView(serialInput, layoutParams);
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
        layoutParams.topMargin = DensityUtil.dpToPx(context, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed below the rate hint (10308), the last view in the chain, with a 20dp gap and 48dp
        // side margins.
        layoutParams.addRule(RelativeLayout.BELOW, 10308);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        innerLayout.addView(confirmButton);
    }

    private void buildContent(Context context) {
        // Lets the inner container itself hold focus in touch mode, rather than only the edit
        // fields.
        innerLayout.setFocusable(true);
        innerLayout.setFocusableInTouchMode(true);
        // Build order follows the id chain: each step anchors to an id created by the step before
        // it, ending with the confirm button below 10308.
        buildSerialInput(context);
        buildPasswordInput(context);
        buildTips(context);
        buildConfirmButton(context);
    }

    private void buildPasswordInput(Context context) {
        TextView passwordTextView = new TextView(context);
        passwordTextView.setId(10304);
        passwordTextView.setTextSize(18);
        passwordTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        passwordTextView.setText(
                SdkFacade.getResourceString(context, R.string.tv_password));
        layoutParams =
                new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the serial field (10303), 12dp below it and spanning the same width.
        layoutParams.addRule(
                RelativeLayout.ALIGN_LEFT, 10303);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10303);
        layoutParams.addRule(
                RelativeLayout.BELOW, 10303);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 12);
        innerLayout.addView(passwordTextView, layoutParams);

        passwordInput = new EditText(context);
        passwordInput.setSingleLine();
        passwordInput.setId(10305);
        passwordInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ShapeUtil.setSolidBackground(passwordInput, "#FFEDEDED",
                DensityUtil.dpToPx(context, 16));
        passwordInput.setTextSize(16);
        // The password variation masks the typed characters.
        passwordInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        passwordInput.setPadding(DensityUtil.dpToPx(context, 12), 0,
                DensityUtil.dpToPx(context, 12), 0);
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                10304);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
                10304);
        layoutParams.addRule(RelativeLayout.BELOW, 10304);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 4);
        innerLayout.addView(passwordInput, layoutParams);
    }

    private void buildTips(Context context) {
        TextView tipsView1 = new TextView(context);
        tipsView1.setId(10306);
        tipsView1.setTextSize(14);
        tipsView1.setTextColor(Color.parseColor("#FF1A1A1A"));
        tipsView1.setText(
                SdkFacade.getResourceString(context, R.string.tv_tips));
        layoutParams =
                new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(
                RelativeLayout.ALIGN_LEFT, 10305);
        layoutParams.addRule(
                RelativeLayout.ALIGN_RIGHT, 10305);
        layoutParams.addRule(
                RelativeLayout.BELOW, 10305);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 20);
        innerLayout.addView(tipsView1, layoutParams);

        TextView tipsView2 = new TextView(context);
        tipsView2.setId(10307);
        tipsView2.setTextSize(12);
        tipsView2.setTextColor(Color.parseColor("#FFA3A3A3"));
        // Both branches fill the same format string. Plat-money products get the literal "coin" as
        // the argument, and others get the selected area code.
        tipsView2.setText(CurrencyChecks.isPlatMoneyProduct(product)
                ? String.format(
                SdkFacade.getResourceString(context, R.string.tv_insufficient_point_card_amount),
                "coin")
                : String.format(
                        SdkFacade.getResourceString(context, R.string.tv_insufficient_point_card_amount),
                        PayDataManager.getInstance().getAreaCode()));
        layoutParams =
                new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(
                RelativeLayout.ALIGN_LEFT, 10306);
        layoutParams.addRule(
                RelativeLayout.ALIGN_RIGHT, 10306);
        layoutParams.addRule(
                RelativeLayout.BELOW, 10306);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 8);
        innerLayout.addView(tipsView2, layoutParams);

        rateHint = new TextView(context);
        rateHint.setId(10308);
        rateHint.setTextSize(12);
        rateHint.setTextColor(Color.parseColor("#FFCB200F"));
        // Three cases. A plat-money product shows its price and currency against priceInCents in
        // coin: for example, productPrice "50" with priceInCents 5000 reads "50<currency name> =
        // 5000coin". Otherwise a non-blank extra value is shown followed by the area code. With
        // neither, the hint is hidden.
        if (CurrencyChecks.isPlatMoneyProduct(product)) {
            rateHint.setVisibility(View.VISIBLE);
            rateHint.setText(productPrice + PayDataManager.getInstance().getSelectedArea().getCurrencyName()
                    + " = " + PayDataManager.getInstance().priceInCents(product) + "coin");
        } else if (!SdkFacade.isBlankText(PayDataManager.getInstance().getExtra())) {
            rateHint.setVisibility(View.VISIBLE);
            rateHint.setText(productPrice + PayDataManager.getInstance().getSelectedArea().getCurrencyName()
                    + " = " + PayDataManager.getInstance().getExtra() + PayDataManager.getInstance().getAreaCode());
        } else {
            // INVISIBLE rather than GONE keeps the hint's height, so the confirm button anchored
            // below 10308 keeps its position.
            rateHint.setVisibility(View.INVISIBLE);
        }
        layoutParams =
                new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10307);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10307);
        layoutParams.addRule(RelativeLayout.BELOW, 10307);
        layoutParams.topMargin = DensityUtil.dpToPx(context, 4);
        innerLayout.addView(rateHint, layoutParams);
    }

    @Override
    protected RelativeLayout createContentView(Context context) {
        // Fixed 396dp height; the slide animations move by this same distance.
        RelativeLayout holderPanel = new RelativeLayout(context);
        holderPanel.setId(1003);
        holderPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 396)));
        // Only the first four radii are non-zero. In the standard x/y corner-radius order, that
        // rounds the two top corners by 12dp and leaves the bottom corners square.
        float topRadius = DensityUtil.dpToPx(context, 12);
        ShapeUtil.setRoundedBackground(holderPanel, "#FFFFFFFF",
                new float[]{topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0});
        return holderPanel;
    }

    /**
     * The container fills the space between the title bar and the bottom of the panel. The 0
     * height is resolved by the BELOW 10301 and parent-bottom rules.
     */
    protected void buildBottomArea(Context context) {
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(layoutParams);
        contentView.addView(container);
    }

    @Override
    public void setDialog(PayDialog dialog) {
        super.setDialog(dialog);
        // Built after super stores the dialog, so the presenter receives the dialog just set. A
        // later call replaces the earlier presenter.
        presenter = new PridaTraPresenter(this, this.dialog);
    }

    @Override
    public void refresh() {
        // The presenter is null until setDialog has run, so a refresh before that does nothing.
        if (presenter != null) {
            presenter.resetPayment();
        }
    }
}
