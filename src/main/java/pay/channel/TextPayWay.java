/*
 * Requests a payment URL from a subclass-chosen endpoint and, when the plain-text reply parses,
 * hands that text to IntentUtils.openUrl. pay puts the caller's view in the dialog, sends the
 * subclass-built parameters through ThirdPartyPay, hides the dialog when either callback fires and
 * passes successful bodies to handleResponse.
 */
package pay.channel;

import android.content.Context;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.helper.IntentUtils;
import http.HttpClient;
import app.net.ResultCallback;
import app.net.ResponseParser;
import app.pay.PayDataManager;
import app.pay.ThirdPartyPay;
import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;
import sdk.api.SdkFacade;

import java.util.Map;

public abstract class TextPayWay extends BasePayWay{
    protected abstract String getRequestUrl();

    /**
     * Returns the raw map that pay merges into WelvarenParameters; it receives pay's arguments
     * unchanged.
     */
    protected abstract Map buildParams(Context ctx, SsjjProduct ssjjProduct, String orderId, PayChannelBean bean);

    @Override
    public void pay(final Context ctx, BaseView view, final PayDialog payDialog, SsjjProduct ssjjProduct, String orderId, final PayChannelBean bean) {
        payDialog.showContentView(view);
        WelvarenParameters params = new WelvarenParameters();
        params.addMap(buildParams(ctx, ssjjProduct, orderId, bean));

        ThirdPartyPay.getInstance().pay(ctx, getRequestUrl(), params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(final String response) {
                payDialog.hide();
                handleResponse(ctx, payDialog, bean, response);
            }

            @Override
            public void onFailure(VolleyError error) {
                payDialog.hide();
                // The Volley error detail is dropped; only a localized network-error string is
                // toasted.
                SdkFacade.showToast(ctx, SdkFacade.getResourceString(ctx, R.string.tv_network_error));
            }
        });
    }

    protected void handleResponse(final Context ctx, final PayDialog payDialog, final PayChannelBean bean, String response) {
        ResponseParser.parseText(response, new ResultCallback<Object>() {
            @Override
            public void onError(Exception e) {
                SdkFacade.logInfo("result="+e);
                SdkFacade.showToast(ctx, e.getMessage());
            }

            @Override
            public void onError(String result) {
                SdkFacade.logInfo("result="+result);
                // A null error string is only logged, never shown.
                if(result != null) {
                    SdkFacade.showToast(ctx, result);
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The parser's result is cast to String, so it must deliver text here.
                handleText((String) object);
            }

            // The whole reply body is taken as the URL; the channel is cached and the dialog
            // closed before it is opened.
            public void handleText(String url) {
                PayDataManager.getInstance().cacheSelection(ctx, bean);
                payDialog.close();
                IntentUtils.openUrl(ctx, url);
            }
        });
    }
}
