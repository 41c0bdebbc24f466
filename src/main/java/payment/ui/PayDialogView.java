/*
 * Builds a channel payment sheet in code: a 380dp white panel with rounded corners, a header with
 * a close icon and the channel name, a container below the header, tip and amount texts, and a
 * bottom confirm button, plus slide-in and slide-out animations. The constructor stores product,
 * channel and price, then builds the parts in a fixed order. setDialog creates the
 * ChannelPayController. The shared click listener sends confirm to startPay and close to release,
 * and refresh asks the controller to reset or hide.
 */
package payment.ui;

import app.common.legacy.CurrencyChecks;
import app.common.legacy.DrawableLoader;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import app.pay.PayDataManager;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;
import sdk.api.SdkFacade;
import theme.ThemeConfig;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自带header的支付对话框,有动画出现效果
 */
public class PayDialogView extends BaseView implements PayPresenterContract {

    private ImageView closeIcon;
    private TextView titleView;
    private TextView amountView;
    /**
     * Null until setDialog creates it; refresh checks for that.
     */
    private ChannelPayController presenter;
    /**
     * Scratch params shared by the init methods. Each view gets a freshly created instance,
     * because one LayoutParams object attached to two views would give both the same rules and
     * margins.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private Button confirmButton;
    private final SsjjProduct product;
    private final PayChannelBean channel;
    private final String productPrice;

    public PayDialogView(Context context, SsjjProduct product, PayChannelBean channel, String
            productPrice) {
        super(context);
        // Fields are assigned before the init calls because initHeader and initTexts read channel,
        // product and productPrice.
        this.product = product;
        this.channel = channel;
        this.productPrice = productPrice;
        initHeader(context);
        initContentView(context);
        initTexts(context);
        initConfirmButton(context);
        initAnimations(context);
    }

    @Override
    public void refresh() {
        if (presenter != null) {
            presenter.refreshChannel();
        }
    }

    private void initAnimations(Context context) {
        // Slides in from 380dp below its resting place, the panel's full height from
        // createContentView, over 200 ms, and fillAfter holds the end position; the exit animation
        // runs the same path in reverse.
        showAnimation = new TranslateAnimation(0, 0, DensityUtil.dp2px(context, 380), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(0, 0, 0, DensityUtil.dp2px(this.context, 380));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }

    private void initConfirmButton(Context context) {
        confirmButton = new Button(context);

        ShapeUtil.setButtonBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dp2px(context, 24));

        confirmButton.setTextSize(18);
        confirmButton.setText(SdkFacade.getResourceString(context, R.string.tv_confirm));
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        confirmButton.setOnClickListener(clickListener);

        // Width 0 with ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT stretches the 44dp button between
        // the two 48dp margins, and ALIGN_PARENT_BOTTOM pins it 24dp above the bottom edge.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dp2px(context, 44));
        layoutParams.leftMargin = DensityUtil.dp2px(context, 48);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 48);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 24);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        confirmButton.setLayoutParams(layoutParams);
        innerLayout.addView(confirmButton);
    }


    private void initTexts(Context context) {
        // This local titleView is the tip heading added to innerLayout; it is separate from the
        // titleView field, which shows the channel name in the header.
        TextView titleView = new TextView(context);
        titleView.setId(R.id.welvaren_id_tv_tip);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        titleView.setText(SdkFacade.getResourceString(context, R.string.tv_tips));
        layoutParams = new RelativeLayout.LayoutParams
                (0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.welvaren_id_rl_header);
        layoutParams.topMargin = DensityUtil.dp2px(context, 20);
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(context, 32);
        innerLayout.addView(titleView, layoutParams);

        TextView tvInsufficientPointCardAmout = new TextView(context);
        tvInsufficientPointCardAmout.setId(R.id.welvaren_id_tv_tip_des);
        tvInsufficientPointCardAmout.setTextSize(14);
        tvInsufficientPointCardAmout.setTextColor(Color.parseColor("#FFA3A3A3"));
        // One format string takes "coin" for platform-money products and the area code for every
        // other product.
        tvInsufficientPointCardAmout.setText(CurrencyChecks.isPlatMoneyProduct(product) ?
                String.format(SdkFacade.getResourceString(context, R.string
                        .tv_insufficient_point_card_amount), "coin") :
                String.format(SdkFacade.getResourceString(context, R.string
                                .tv_insufficient_point_card_amount),
                        PayDataManager.getInstance().getAreaCode()));

        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description takes the heading's left and right edges and sits 8dp below it, anchored
        // through the id set on the heading above.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 8);
        innerLayout.addView(tvInsufficientPointCardAmout, layoutParams);

        amountView = new TextView(context);
        amountView.setId(R.id.welvaren_id_tv_point_des);
        amountView.setTextSize(14);
        amountView.setTextColor(Color.parseColor("#FFCB200F"));
        // The line reads productPrice, then currency name, " = ", then the amount.
        if (CurrencyChecks.isPlatMoneyProduct(product)) {
            amountView.setVisibility(View.VISIBLE);
            // Plain concatenation puts no space between price and currency name, so "10" and "USD"
            // give "10USD = ", followed by the priceInCents result and "coin".
            amountView.setText(productPrice + PayDataManager.getInstance().getSelectedArea()
                    .getCurrencyName() + " = " + PayDataManager.getInstance().priceInCents(product) + "coin");
        } else if (SdkFacade.isBlankText(PayDataManager.getInstance().getExtra())) {
            // INVISIBLE, unlike GONE, keeps this text's space in the layout.
            amountView.setVisibility(View.INVISIBLE);
        } else {
            amountView.setVisibility(View.VISIBLE);
            amountView.setText(productPrice + PayDataManager.getInstance().getSelectedArea()
                    .getCurrencyName() + " = " + PayDataManager.getInstance().getExtra() +
                    PayDataManager.getInstance().getAreaCode());
        }

        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the description by resource id, since the description view is held only in a
        // local variable.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.welvaren_id_tv_tip_des);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.welvaren_id_tv_tip_des);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.welvaren_id_tv_tip_des);
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        innerLayout.addView(amountView, layoutParams);
    }

    private void initHeader(Context context) {
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setId(R.id.welvaren_id_rl_header);
        // The header's id is what the BELOW rules in initTexts and initContentView point at; the
        // header is 48dp tall at the top of the panel.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(layoutParams);
        contentView.addView(headerView);

        closeIcon = new ImageView(context);
        closeIcon.setOnClickListener(clickListener);
        closeIcon.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_close.png"));
        // The 12dp close icon is vertically centred and 24dp in from the left. Its clicks go to
        // the shared listener, which recognises it by identity.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 24);
        closeIcon.setLayoutParams(layoutParams);
        headerView.addView(closeIcon);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(channel.getChannelName());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerView.addView(titleView, layoutParams);
    }

    @Override
    protected RelativeLayout createContentView(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(R.id.welvaren_id_rl_payroot);
        // The 380dp height matches the slide distance in initAnimations, so each animation moves
        // the panel by exactly its own height. This method reads only its parameter, never a
        // field.
        float height = DensityUtil.dp2px(context, 380);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));

        float radius = DensityUtil.dp2px(context, 12);
        ShapeUtil.setCornerBackground(relativeLayout, "#FFFFFFFF",
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return relativeLayout;
    }

    protected void initContentView(Context context) {
        //添加支付框
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.welvaren_id_rl_header);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(layoutParams);
        contentView.addView(container);
    }

    @Override
    public void setDialog(PayDialog dialog) {
        // super runs first so this.dialog is set before the controller is built with it; each call
        // replaces the controller.
        super.setDialog(dialog);
        presenter = new ChannelPayController(this, this.dialog);
    }

    /**
     * A final field initializer runs before the constructor body, so this listener already exists
     * when initHeader and initConfirmButton attach it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by identity against the two stored views; any other view does
            // nothing.
            if (v == confirmButton) {
                //主按钮
                presenter.startPay(context, product, productPrice, channel);
            } else if (v == closeIcon) {
                //点击叉的时候
                presenter.release();
            }
        }
    };
}
