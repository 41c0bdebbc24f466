/*
 * Builds a 320 by 240dp card with a bold title, a message, and a cancel and a confirm button side
 * by side, using values set on the nested builder. Construction copies the builder's fields, then
 * adds the title, message and buttons to contentView, which comes from BaseView. Each view is
 * positioned by RelativeLayout rules that refer to ids 10601 to 10605, so ids and rules must
 * change together. A zero-size view centred in the card acts as the midpoint that splits the
 * bottom row into two equal buttons.
 */
package app.dialog2;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import theme.ThemeConfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TwoButtonDialog extends BaseView {
    private String title;
    private String message;

    private RelativeLayout.LayoutParams layoutParams;
    private TextView titleView;    //标题
    private TextView messageView;  //说明
    private TextView cancelButton; //按钮
    private TextView confirmButton;//按钮

    private String confirmText;
    private View.OnClickListener confirmListener;
    private String cancelText;
    private View.OnClickListener cancelListener;
    private boolean cancelable = false;

    private View.OnClickListener extraListener;
    private String hintText;
    private String footerText;

    /**
     * 使用构造器构造实例
     */
    private TwoButtonDialog(Context context, TwoButtonDialogBuilder builder) {
        // Reached only through TwoButtonDialogBuilder.create, because the constructor is private.
        super(context);
        this.title = builder.title;
        this.message = builder.message;

        this.confirmText = builder.confirmText;
        this.cancelText = builder.cancelText;

        this.hintText = builder.hintText;
        this.footerText = builder.footerText;
        this.cancelable = builder.cancelable;

        this.confirmListener = builder.confirmListener;
        this.cancelListener = builder.cancelListener;
        this.extraListener = builder.extraListener;

        // 1、初始化主面板
        createContentView(context);
        addTitle(context);
        addMessage(context);
        addButtons(context);
    }

    private void addButtons(final Context ctx) {
        // 一个透明的宽度为0的View，用于居中布局
        View trans = new View(ctx);
        // At size 0 and centred horizontally, both its left and right edges sit at the card's
        // midpoint. The two buttons use that point as their inner edge.
        layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        trans.setLayoutParams(layoutParams);
        trans.setId(10603);
        contentView.addView(trans);

        // 取消按钮
        cancelButton = new TextView(ctx);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setId(10604);
        cancelButton.setText(cancelText);
        // Unlike in OneButtonDialog, a null listener is not set at all.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
        ShapeUtil.setRoundBackground(cancelButton, "#FFDEDEDE", DensityUtil.dip2px(ctx, 24));
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(Color.parseColor("#FF1A1A1A"));
        // Width 0, together with ALIGN_PARENT_LEFT and ALIGN_RIGHT to the anchor, stretches the
        // button from the left edge to the midpoint. In the 320dp card it runs from 12dp to 160 -
        // 12 = 148dp, which makes it 136dp wide.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dip2px(ctx, 42));
        layoutParams.bottomMargin = DensityUtil.dip2px(ctx, 12);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 12);
        layoutParams.rightMargin = DensityUtil.dip2px(ctx, 12);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10603);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        cancelButton.setLayoutParams(layoutParams);
        contentView.addView(cancelButton);

        // 确认按钮
        confirmButton = new TextView(ctx);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setId(10605);
        confirmButton.setText(confirmText);
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        ShapeUtil.setGradientBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dip2px(ctx, 24));
        confirmButton.setTextSize(16);
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        // Mirror of the cancel button: it runs from the midpoint plus 12dp to the right edge minus
        // 12dp, that is from 172dp to 308dp, also 136dp wide.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dip2px(ctx, 42));
        layoutParams.bottomMargin = DensityUtil.dip2px(ctx, 12);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 12);
        layoutParams.rightMargin = DensityUtil.dip2px(ctx, 12);

        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10603);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(layoutParams);

        contentView.addView(confirmButton);


    }

    private void addMessage(final Context ctx) {
        messageView = new TextView(ctx);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        messageView.setId(10602);
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        messageView.setTextSize(14);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.topMargin = DensityUtil.dip2px(ctx, 20);
        layoutParams.rightMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.bottomMargin = DensityUtil.dip2px(ctx, 20);

        // The message is stretched between the title and the cancel button. Both buttons have the
        // same height and bottom alignment, so anchoring to one of them keeps the message clear of
        // both, ending 20dp above them.
        layoutParams.addRule(RelativeLayout.BELOW, 10601);
        layoutParams.addRule(RelativeLayout.ABOVE, 10604);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(layoutParams);
        contentView.addView(messageView);
    }

    private void addTitle(final Context ctx) {
        titleView = new TextView(ctx);
        titleView.setId(10601);
        titleView.setText(title);
        titleView.setTextSize(18);
        // The title stays centred at its own wrapped width, 24dp from the top, and the message
        // starts 20dp below it.
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtil.dip2px(ctx, 24);
        titleView.setLayoutParams(layoutParams);
        contentView.addView(titleView);
    }

    /**
     * Returns a 320 by 240dp white panel with 8dp rounded corners and id 1006. The sizes scale
     * with screen density through dip2px.
     */
    @Override
    protected RelativeLayout createContentView(Context ctx) {
        RelativeLayout view = new RelativeLayout(ctx);
        view.setId(1006);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil.dip2px(ctx, 320),
                DensityUtil.dip2px(ctx, 240));
        view.setLayoutParams(layoutParams);
        ShapeUtil.setRoundBackground(view, "#FFFFFF", DensityUtil.dip2px(ctx,8));
        return view;
    }

    /**
     * Nothing changes after construction, so there is nothing to redo here.
     */
    @Override
    public void refresh() {

    }

    /**
     * Six chained setters cover the title, message, the two button texts and the two listeners.
     * Each returns the builder, and any value left unset stays null.
     */
    public static class TwoButtonDialogBuilder {
        private String title;
        private String message;

        private String confirmText;
        private View.OnClickListener confirmListener;
        private String cancelText;
        private View.OnClickListener cancelListener;
        private boolean cancelable = false;

        private View.OnClickListener extraListener;
        private String hintText;
        private String footerText;

        public TwoButtonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TwoButtonDialogBuilder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public TwoButtonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TwoButtonDialogBuilder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public TwoButtonDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public TwoButtonDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Each call creates a new dialog that copies the builder's current values. Later setter
         * calls do not affect dialogs already created.
         */
        public TwoButtonDialog create(Context context) {
            return new TwoButtonDialog(context, this);
        }
    }
}
