/*
 * Pays from the platform balance. pay() sends the signed common parameters, the token and the
 * price in hundredths to the order endpoint, and OrderCallback handles the reply. A network
 * failure only arms a retry button that reruns pay() with the same arguments. A parsed success
 * deducts the charge from the stored balance, remembers the channel and shows a success view that
 * closes the dialog. A parsed error shows the message with a button that sets the dialog back to
 * the centered type.
 */
package payment;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.OneButtonDialog;
import app.net.ResponseParser;
import app.net.ResultCallback;
import app.pay.PayDataManager;
import app.pay.ThirdPartyPay;
import http.HttpClient;
import pay.channel.BasePayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

public class PlatPayChannel extends BasePayWay {
    @Override
    public void pay(Context context, BaseView currentView,
                    PayDialog payDialog, SsjjProduct product, String productName, PayChannelBean channelBean) {
        // Shows the current view before the request; reruns from the retry button pass through
        // here as well.
        payDialog.showContentView(currentView);

        WelvarenParameters welvarenParameters = new WelvarenParameters();
        welvarenParameters.addMap(buildCommonParams(context, product));
        welvarenParameters.add("oauth_token", Welvaren.getAccessToken().getToken());
        // The price is parsed as a double and multiplied by 100: "12.5" gives "1250.0". A
        // non-numeric price throws NumberFormatException before any request is sent.
        welvarenParameters.add("plat_money", String.valueOf(Double.parseDouble(product.getPrice()) * 100));

        ThirdPartyPay.getInstance().pay(context, PayUrls.platmoneyPayUrl,
                welvarenParameters,
                new OrderCallback(this, payDialog, product, context, channelBean, currentView, productName)
        );
    }

    /**
     * Captures every pay() argument so the retry and result views can act on the same dialog,
     * product and channel long after pay() has returned.
     */
    class OrderCallback implements HttpClient.ResponseListener {
        final PlatPayChannel channel;
        final PayDialog dialog;
        final SsjjProduct product;
        final Context context;
        final PayChannelBean bean;
        final BaseView view;
        /**
         * Holds the productName argument and is passed back in that position on retry.
         */
        final String amount;

        OrderCallback(PlatPayChannel ch, PayDialog dl, SsjjProduct p, Context c,
                      PayChannelBean b, BaseView v, String amt) {
            this.channel = ch;
            this.dialog = dl;
            this.product = p;
            this.context = c;
            this.bean = b;
            this.view = v;
            this.amount = amt;
        }

        @Override
        public void onFailure(VolleyError error) {
            // Only installs the retry action; nothing is shown or changed in the dialog here.
            dialog.setButtonClickListener(new RetryClickListener(this));
        }

        @Override
        public void onSuccess(String result) {
            // Hides the dialog before parsing; each result path below then gives it new content.
            dialog.hide();
            ResponseParser.parseText(result, new PayDialogCallback(this));
        }

        /**
         * Retry reruns the whole order request, so the parameters are rebuilt with a fresh
         * timestamp and signature.
         */
        class RetryClickListener implements View.OnClickListener {
            final OrderCallback orderCallback;

            RetryClickListener(OrderCallback oc) {
                this.orderCallback = oc;
            }

            @Override
            public void onClick(View v) {
                orderCallback.channel.pay(orderCallback.context, orderCallback.view, orderCallback.dialog,
                        orderCallback.product, orderCallback.amount, orderCallback.bean);
            }
        }

        class PayDialogCallback implements ResultCallback<String> {
            final OrderCallback orderCallback;

            PayDialogCallback(OrderCallback oc) {
                this.orderCallback = oc;
            }

            @Override
            public void onError(Exception error) {
                SdkFacade.logException(error);
                // Parse exceptions are logged and shown as the generic network error string, not
                // the exception message.
                SdkFacade.showToast(orderCallback.context, SdkFacade.getResourceString(orderCallback.context, R.string.tv_network_error));
            }

            @Override
            public void onSuccess(String o) {
                double oldAmount = PayDataManager.getInstance().getAmount();
                // Deducts in the same hundredths unit that was sent as plat_money: a stored 5000.0
                // and a price of "12.5" give "3750.0".
                String newAmount = String.valueOf(oldAmount - Double.parseDouble(orderCallback.product.getPrice()) * 100);

                PayDataManager.getInstance().setAmount(newAmount);
                OneButtonDialog successView = new OneButtonDialog.OneButtonDialogBuilder()
                        .setTitle(SdkFacade.getResourceString(orderCallback.context, R.string.tv_tips))
                        .setMessage(SdkFacade.getResourceString(orderCallback.context, R.string.tv_successful_paid))
                        .setConfirmText(SdkFacade.getResourceString(orderCallback.context, R.string.tv_i_see))
                        .setConfirmListener(new PayDialogCallback.CloseClickListener(this))
                        .create(orderCallback.context);

                // The channel is remembered only after a successful payment.
                PayDataManager.getInstance().cacheSelection(orderCallback.context, orderCallback.bean);
                orderCallback.dialog.setContentViewWithType(successView, DialogType.TYPE_CENTER);
            }

            class CloseClickListener implements View.OnClickListener {
                final PayDialogCallback payDialogCallback;

                CloseClickListener(PayDialogCallback pdc) {
                    this.payDialogCallback = pdc;
                }

                @Override
                public void onClick(View v) {
                    // Confirming the success view closes the whole payment dialog.
                    payDialogCallback.orderCallback.dialog.close();
                }
            }

            @Override
            public void onError(String msg) {
                // The server's message is shown as is, with a continue-to-pay button.
                OneButtonDialog failView = new OneButtonDialog.OneButtonDialogBuilder()
                        .setTitle(SdkFacade.getResourceString(orderCallback.context, R.string.tv_tips))
                        .setMessage(msg)
                        .setConfirmText(SdkFacade.getResourceString(orderCallback.context, R.string.tv_continue_to_pay))
                        .setConfirmListener(new PayDialogCallback.ContinuePayClickListener(this))
                        .create(orderCallback.context);
                orderCallback.dialog.setContentViewWithType(failView, DialogType.TYPE_CENTER);
            }

            class ContinuePayClickListener implements View.OnClickListener {
                final PayDialogCallback payDialogCallback;

                ContinuePayClickListener(PayDialogCallback pdc) {
                    this.payDialogCallback = pdc;
                }

                @Override
                public void onClick(View v) {
                    // Only switches the dialog type back to centered; the order is not sent again.
                    payDialogCallback.orderCallback.dialog.setDialogType(DialogType.TYPE_CENTER);
                }
            }
        }
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
