/*
 * Shows a payment-method picker over an Activity with three choices: an official payment route,
 * Google Play and cancel. The dialog shell is created once and cached in a static field, while its
 * content view is rebuilt and reattached on every show. The chosen product is also stored
 * statically, so the button listeners read whichever product the most recent show call stored.
 * Each choice starts its action and then dismisses the cached dialog. release drops the cached
 * reference, so the next show creates a new shell.
 */
package app.payment;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import app.pay.PayDataManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.kr.R;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.util.ui.IconTextButtonWithDiscount;

import pay.PayManager;
import sdk.api.SdkFacade;
import theme.PayApi;
import ui.dialog.OverlayDialog;
import ui.dialog2.DialogView;

public abstract class PaymentDialog {

    private static SsjjProduct product;
    private static Dialog dialog;

    public static void show(final Context context, final SsjjProduct product, final Welvaren.payType payType){
        // Non-Activity contexts are ignored silently, because the overlay and both payment calls
        // cast the context to Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        PaymentDialog.product = product;
        // Only the first call creates the shell; later calls keep it and swap in new content at
        // attachView.
        if (dialog == null){
            dialog = OverlayDialog.create((Activity)context);
            dialog.setCancelable(true);
        }

        DialogView.Builder builder = new DialogView.Builder();
        builder.setTitle(SdkFacade.getResourceString(context,R.string.tv_pay_way));
        builder.setMessage(SdkFacade.getResourceString(context,R.string.tv_select_payment_method));

        final IconTextButtonWithDiscount discount = new IconTextButtonWithDiscount(context);
        int height = DensityUtil.dpToPx(context,48);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        );
        int leftMargin = DensityUtil.dpToPx(context, 1);
        int rightMargin = DensityUtil.dpToPx(context, 1);
        int bottomMargin = DensityUtil.dpToPx(context, 2);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;

        discount.setButtonText(SdkFacade.getResourceString(context, R.string.tv_official_pay));
        discount.setEnabledStyle(true);
        // The discount label on the official button shows the session id held by PayDataManager.
        discount.setDiscountText(PayDataManager.getInstance().getSessionId());
        builder.setFirstCustomView(discount, params, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayApi.startThirdPay(context, PaymentDialog.product);
                dialog.dismiss();
            }
        });

        // Google Play pays through PayManager with the payType given to this show call.
        builder.setSecondText("Google Play", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayManager.getInstance().payByType((Activity)context,PaymentDialog.product, payType);
                dialog.dismiss();
            }
        });

        builder.setThirdText(SdkFacade.getResourceString(context, R.string.tv_pay_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dialog.dismiss();
            }
        });

        // The cancel button gets its own rounded background, built from two colors, a 1dp stroke
        // and a 16dp radius.
        builder.setThirdFlag(false);
        int strokeWidth = DensityUtil.dpToPx(context,1);
        int radius = DensityUtil.dpToPx(context,16);
        Drawable bgDrawable = ShapeUtil.createRoundedBackground(
                "#FFFFFFFF","#FFE9E9E9",strokeWidth,radius
        );
        builder.setThirdBackground(bgDrawable);
        DialogView dialogView = builder.build(context);
        View rootLayout = dialogView.getRootLayout();
        OverlayDialog.attachView((Activity)context,dialog,rootLayout,true);
        dialog.show();
    }

    public static void release(){
        // Only the reference is cleared; the dialog is not dismissed here.
        if (dialog != null){
            dialog = null;
        }
    }
}
