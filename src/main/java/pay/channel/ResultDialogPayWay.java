/*
 * Sends the subclass-built order request and leaves handling of a successful reply entirely to the
 * subclass's dispatchPay, which also receives the product. showResultDialog lets subclasses
 * replace the payment dialog with a one-button overlay showing a message. Network failures hide
 * the dialog and toast a generic error.
 */
package pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.OneButtonDialog;
import http.HttpClient;
import app.pay.ThirdPartyPay;
import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;
import sdk.api.SdkFacade;
import ui.dialog.OverlayDialog;

import java.util.Map;

public abstract class ResultDialogPayWay extends BasePayWay{

    protected abstract String getRequestUrl();

    protected abstract Map buildParams(Context ctx, SsjjProduct ssjjProduct, String orderId, PayChannelBean bean);

    /**
     * Receives the raw response body after the dialog is hidden; pay does no parsing or selection
     * caching, so all of that belongs here.
     */
    protected abstract void dispatchPay(final Context ctx, final SsjjProduct ssjjProduct, final PayDialog payDialog, final PayChannelBean bean, String response);

    @Override
    public void pay(final Context ctx, BaseView view, final PayDialog payDialog, final SsjjProduct ssjjProduct, String orderId, final PayChannelBean bean) {
        payDialog.showContentView(view);
        WelvarenParameters params = new WelvarenParameters();
        params.addMap(buildParams(ctx, ssjjProduct, orderId, bean));

        ThirdPartyPay.getInstance().pay(ctx, getRequestUrl(), params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(final String response) {
                payDialog.hide();
                dispatchPay(ctx, ssjjProduct, payDialog, bean, response);
            }

            @Override
            public void onFailure(VolleyError error) {
                payDialog.hide();
                SdkFacade.showToast(ctx, SdkFacade.getResourceString(ctx, R.string.tv_network_error));
            }
        });
    }

    /**
     * Resets and closes the payment dialog first, then builds an overlay holding a title, the
     * given message and a confirm button whose only action is dismissing that overlay.
     */
    protected void showResultDialog(Activity ctx, PayDialog payDialog, String result) {
        SdkFacade.logTag("RequestWebView2PayWay", "showResultDialog");
        payDialog.reset();
        payDialog.close();
        final Dialog dialog = OverlayDialog.create(ctx);
        OneButtonDialog payResultDialog = new OneButtonDialog.OneButtonDialogBuilder()
                .setTitle(SdkFacade.getResourceString(ctx, R.string.tv_tips))
                .setMessage(result)
                .setConfirmText(SdkFacade.getResourceString(ctx, R.string.tv_confirm))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .create(ctx);
        OverlayDialog.attachView(ctx, dialog, payResultDialog.getContentViewOf(), true);
        dialog.show();
    }
}
