/*
 * Builds a fixed-size card holding one title, one message and one gradient confirm button, using
 * values collected by the nested builder. The constructor copies the builder's fields, then adds
 * the title, message and button to contentView, which comes from BaseView. The three children are
 * tied together by the numeric ids 10701, 10702 and 10703, which the RelativeLayout rules refer
 * to, so changing an id means changing every rule that points at it.
 */
package app.dialog2;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import theme.ThemeConfig;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OneButtonDialog extends BaseView {

    private String title;
    private String message;

    /**
     * Scratch params shared by the add methods. Each method assigns a fresh instance before using
     * it, so no two views end up sharing one params object.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    private String confirmText;
    private View.OnClickListener confirmListener;

    public OneButtonDialog(Context context, OneButtonDialogBuilder builder) {
        super(context);
        this.title = builder.title;
        this.message = builder.message;
        this.confirmText = builder.confirmText;
        this.confirmListener = builder.confirmListener;

        // 1、初始化主面板
        createContentView(context);
        // The message's rules refer to both the title's id and the button's id. RelativeLayout
        // resolves those ids at layout time, so all three views must end up in the same
        // contentView.
        addTitle(context);
        addMessage(context);
        addConfirmButton(context);
    }

    private void addConfirmButton(final Context ctx) {
        confirmButton = new TextView(ctx);
        confirmButton.setGravity(Gravity.CENTER);
        // The message's ABOVE rule points at this id, so the message ends 20dp above the top of
        // this button.
        confirmButton.setId(10703);
        ShapeUtil.setGradientBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor,
                DensityUtil.dip2px(ctx, 24));
        confirmButton.setTextSize(16);
        confirmButton.setText(confirmText);
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        // A null listener from the builder is passed straight through, which leaves a button whose
        // taps do nothing.
        confirmButton.setOnClickListener(confirmListener);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(ctx, 42));
        // The button is pinned to the bottom with 12dp below it and 24dp on each side. In the
        // 320dp-wide card that gives a 272dp by 42dp button whose top sits at 240 - 12 - 42 =
        // 186dp.
        layoutParams.bottomMargin = DensityUtil.dip2px(ctx, 12);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.rightMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmButton.setLayoutParams(layoutParams);
        contentView.addView(confirmButton);

    }

    private void addMessage(final Context ctx) {
        messageView = new TextView(ctx);
        messageView.setGravity(Gravity.CENTER);
        messageView.setId(10702);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        messageView.setTextSize(14);
        // Height 0 together with the BELOW and ABOVE rules makes RelativeLayout stretch the
        // message between the title and the button, minus the 20dp margins. For example, with the
        // button top at 186dp the message bottom lands at 166dp, and CENTER gravity centres the
        // text within that band.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.topMargin = DensityUtil.dip2px(ctx, 20);
        layoutParams.rightMargin = DensityUtil.dip2px(ctx, 24);
        layoutParams.bottomMargin = DensityUtil.dip2px(ctx, 20);
        layoutParams.addRule(RelativeLayout.BELOW, 10701);
        layoutParams.addRule(RelativeLayout.ABOVE, 10703);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(layoutParams);
        contentView.addView(messageView);
    }

    private void addTitle(final Context ctx) {
        titleView = new TextView(ctx);
        titleView.setId(10701);
        titleView.setTextSize(18);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The message's top is measured from this title's bottom, so a title that wraps to more
        // lines pushes the message band down and shrinks it.
        layoutParams.topMargin = DensityUtil.dip2px(ctx, 24);
        titleView.setLayoutParams(layoutParams);
        contentView.addView(titleView);
    }

    /**
     * Returns a 320 by 240dp white panel with 8dp rounded corners and id 1007. The sizes pass
     * through dip2px, so they scale with screen density.
     */
    @Override
    protected RelativeLayout createContentView(Context ctx) {
        RelativeLayout view = new RelativeLayout(ctx);
        view.setId(1007);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil.dip2px(ctx, 320),
                DensityUtil.dip2px(ctx, 240));
        view.setLayoutParams(layoutParams);
        ShapeUtil.setRoundBackground(view, "#FFFFFF", DensityUtil.dip2px(ctx,8));
        return view;
    }

    /**
     * Nothing can change after construction, because the fields have no setters, so there is
     * nothing to redo here.
     */
    @Override
    public void refresh() {

    }

    /**
     * Chained setters, each returning the builder itself. Any value left unset stays null and is
     * passed to the views unchanged.
     */
    public static class OneButtonDialogBuilder {
        private String title;
        private String message;
        private String confirmText;
        private View.OnClickListener confirmListener;

        public OneButtonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OneButtonDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public OneButtonDialogBuilder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public OneButtonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call creates a new dialog that copies the builder's current values. Setter calls
         * made afterwards do not affect dialogs that were already created.
         */
        public OneButtonDialog create(Context context) {
            return new OneButtonDialog(context,this);
        }
    }
}
