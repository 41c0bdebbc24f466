/*
 * Builds in code a payment-channel picker: a header with a close icon and title, a scrolling
 * channel list, and a confirm button inside a 360dp white panel. Clicks go to a PaymentPresenter,
 * which keeps the selection and calls back setConfirmEnabled and refreshList. The presenter only
 * exists after setDialog, so that call must come before any click or setCallback. Show and exit
 * animations move the panel its full height over 200ms.
 */
package app.pay.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.legacy.DrawableLoader;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.PayChannelAdapter;
import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import com.welvaren.kr.R;

import java.util.List;

import sdk.api.SdkFacade;
import sdk.callback.HaiWaiParamsCallback;
import theme.ThemeConfig;

public class PaymentDialog extends BaseView implements PaymentView {
    /**
     * Reused scratch field: each build method overwrites it with fresh params before attaching
     * them to one view.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private TextView titleView;
    private ImageView closeButton;
    private Button confirmButton;
    /**
     * Handed to the adapter on each refresh and to the presenter when setDialog runs.
     */
    private List channels;
    private PayChannelAdapter adapter;
    private PaymentPresenter presenter;

    /**
     * Builds the header, confirm button, list and animations in turn, then fills the list once the
     * adapter exists.
     */
    public PaymentDialog(Context context, List channels) {
        super(context);
        this.channels = channels;
        buildHeader(context);
        buildConfirmButton(context);
        buildChannelList(context);
        buildAnimations(context);
        refreshList();
    }

    private void buildHeader(Context context) {
        RelativeLayout l = new RelativeLayout(context);
        // Id 10201 lets the channel list place itself below this header.
        l.setId(10201);
        // A 48dp-high bar pinned to the top of the panel.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        l.setLayoutParams(layoutParams);
        contentView.addView(l);
        closeButton = new ImageView(context);
        // The click listener field is already set here, because field initializers run before the
        // constructor body that follows the super call.
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_close.png"));
        // A 12dp close icon, vertically centered, 24dp from the left edge.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 12.0F), DensityUtil.dpToPx(context, 12.0F));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 24.0F);
        closeButton.setLayoutParams(layoutParams);
        l.addView(closeButton);
        titleView = new TextView(context);
        titleView.setText(SdkFacade.getResourceString(context, R.string.tv_payment_method));
        titleView.setTextSize(18.0F);
        // -16777216 is 0xFF000000, opaque black.
        titleView.setTextColor(-16777216);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        l.addView(titleView, layoutParams);
    }

    private void buildAnimations(Context context) {
        // Starts 360dp below its resting place, matching the panel's 360dp height, and slides up
        // in 200ms; setFillAfter keeps the final position.
        showAnimation = new TranslateAnimation(0.0F, 0.0F, DensityUtil.dpToPx(context, 360.0F), 0.0F);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200L);
        // The reverse move: from the resting place down 360dp in 200ms.
        exitAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, DensityUtil.dpToPx(this.context, 360.0F));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200L);
    }

    private void buildChannelList(Context context) {
        ListView list = new ListView(context);
        list.setDividerHeight(0);
        list.setFooterDividersEnabled(false);
        list.setAnimationCacheEnabled(false);
        // A fully transparent selector, so tapped rows show no highlight.
        list.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        list.setVerticalScrollBarEnabled(true);
        list.setScrollbarFadingEnabled(false);
        adapter = new PayChannelAdapter(context);
        adapter.setOnChannelClickListener(new PayChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(List channels, int newSelected, int currentSelected, boolean canSelect) {
                // Channel taps go to the presenter, which is null until setDialog has run.
                presenter.onChannelSelected(PaymentDialog.this.context, channels, newSelected, currentSelected, canSelect);
            }
        });
        list.setAdapter(adapter);
        // Height 0 with BELOW the header and ABOVE the confirm button stretches the list over the
        // space between them.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10201);
        layoutParams.addRule(RelativeLayout.ABOVE, 10202);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 6.0F);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 6.0F);
        // Keeps 16dp between the last row and the confirm button.
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 16.0F);
        list.setLayoutParams(layoutParams);
        contentView.addView(list);
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        ShapeUtil.setButtonBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24.0F));
        confirmButton.setTextSize(18.0F);
        confirmButton.setText(SdkFacade.getResourceString(context, R.string.tv_confirm));
        // Id 10202 is the anchor the channel list's ABOVE rule refers to.
        confirmButton.setId(10202);
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        confirmButton.setOnClickListener(clickListener);
        // Width 0 with both parent-left and parent-right rules stretches the button across the
        // panel, minus 48dp margins on each side.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 44.0F));
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 24.0F);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 48.0F);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 48.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(layoutParams);
        contentView.addView(confirmButton);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Only the background changes; the button stays clickable either way, and the presenter
        // ignores a confirm with no chosen channel.
        if (enabled) {
            ShapeUtil.setButtonBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24.0F));
        } else {
            ShapeUtil.setSolidButtonBackground(confirmButton, ThemeConfig.translucentColor, DensityUtil.dpToPx(context, 24.0F));
        }
    }

    @Override
    protected RelativeLayout createContentView(Context context) {
        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(1002);
        // 360dp tall, the same distance the show and exit animations travel.
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 360.0F)));
        // Twelve-dp radii fill the first four of eight radius values and zeros the last four.
        ShapeUtil.setRoundedBackground(rl, "#FFFFFFFF", new float[]{DensityUtil.dpToPx(context, 12.0F), DensityUtil.dpToPx(context, 12.0F), DensityUtil.dpToPx(context, 12.0F), DensityUtil.dpToPx(context, 12.0F), 0.0F, 0.0F, 0.0F, 0.0F});
        return rl;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refreshList() {
        // Pushes the current channels, with their selection flags, into the adapter.
        adapter.setChannels(channels);
    }

    @Override
    public void setDialog(PayDialog payDialog) {
        super.setDialog(payDialog);
        // Creates the presenter with this view as host; its constructor scans the channels and
        // sets the confirm button state at once.
        presenter = new PaymentPresenter(this, dialog, channels);
    }

    /**
     * Shared by the close icon and the confirm button, telling them apart by identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                presenter.onConfirmClicked();
            } else if (v == closeButton) {
                presenter.onCloseClicked();
            }

        }
    };

    public void setCallback(HaiWaiParamsCallback callback) {
        // Needs setDialog to have run first, since that creates the presenter.
        presenter.setCallback(callback);
    }
}
