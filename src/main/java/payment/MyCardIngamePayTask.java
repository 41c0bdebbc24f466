/*
 * Two chained requests go through ThirdPartyPay, and the second carries the first one's result as
 * order_id together with the card details. Each step's reply passes through a Reply: parsed text
 * goes on to onResult, a server message offers a button back to the card page, and a failure hides
 * the dialog. Only the second step's success caches the chosen channel and shows the paid message,
 * whose button closes the dialog.
 */
package payment;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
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
import pay.task.PayTask;
import payurl.PayUrls;
import sdk.api.SdkFacade;

/**
 * MyCard in-game point card: gets an order id from mycardOrderUrl, then pays that order with the
 * card's serial number and password at pridaTraUrl. The outcome is shown in the pay dialog.
 */
public class MyCardIngamePayTask extends PayTask {

    @Override
    public void startPay(final Context context, final BaseView rootView, final PayDialog payDialog, final String serial,
                         final String password, final SsjjProduct product, final PayChannelBean channel) {
        // The card page is shown first so that a Reply can put it back after a server message.
        payDialog.showContentView(rootView);
        WelvarenParameters params = new WelvarenParameters();
        params.addMap(buildCommonParams(context, product));
        // The card request is built only in this Reply's onResult, so a failed order step never
        // sends the serial or password.
        ThirdPartyPay.getInstance().pay(context, PayUrls.mycardOrderUrl, params, new Reply(context, rootView, payDialog) {
            @Override
            void onResult(String orderId) {
                WelvarenParameters payParams = new WelvarenParameters();
                payParams.addMap(buildCommonParams(context, product));
                // The order id is the parsed text of the first reply, sent with a fresh set of
                // common parameters.
                payParams.add("order_id", orderId);
                payParams.add("card_no", serial);
                payParams.add("card_pwd", password);
                ThirdPartyPay.getInstance().pay(context, PayUrls.pridaTraUrl, payParams, new Reply(context, rootView, payDialog) {
                    @Override
                    void onResult(String message) {
                        PayDataManager.getInstance().cacheSelection(context, channel);
                        showMessage(SdkFacade.getResourceString(context, R.string.tv_successful_paid), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.close();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * One request's reply. A server message is shown with a button back to the card page; a failed
     * request or unreadable reply is a toast.
     */
    private abstract static class Reply implements HttpClient.ResponseListener {
        /**
         * Every callback of one step uses these, so it can restore the card page or hide the same
         * dialog.
         */
        final Context context;
        final BaseView rootView;
        final PayDialog payDialog;

        Reply(Context context, BaseView rootView, PayDialog payDialog) {
            this.context = context;
            this.rootView = rootView;
            this.payDialog = payDialog;
        }

        abstract void onResult(String result);

        @Override
        public void onSuccess(String response) {
            ResponseParser.parseText(response, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onResult(result);
                }

                @Override
                public void onError(String message) {
                    showMessage(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the card page so the user can correct the serial or
                            // password and try again.
                            payDialog.setContentView(rootView);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // With no VolleyError to pass, null is given; onFailure does not read its
                    // argument.
                    onFailure(null);
                }
            });
        }

        @Override
        public void onFailure(VolleyError error) {
            // The pay dialog is hidden, not closed, before the toast.
            payDialog.hide();
            SdkFacade.showToast(context, SdkFacade.getResourceString(context, R.string.tv_network_error));
        }

        void showMessage(String message, View.OnClickListener confirm) {
            OneButtonDialog view = new OneButtonDialog.OneButtonDialogBuilder()
                    .setTitle(SdkFacade.getResourceString(context, R.string.tv_tips))
                    .setMessage(message)
                    .setConfirmText(SdkFacade.getResourceString(context, R.string.tv_confirm))
                    .setConfirmListener(confirm)
                    .create(context);
            // Replaces the dialog content with a centered one-button message; the caller's
            // listener decides what the button does.
            payDialog.setContentViewWithType(view, DialogType.TYPE_CENTER);
        }
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
