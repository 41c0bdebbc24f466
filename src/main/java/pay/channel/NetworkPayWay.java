/*
 * Requests a payment from a subclass-chosen URL and, on a JSON reply, passes its pay_url field to
 * IntentUtils.openUrl. pay puts the caller's view in the dialog, sends the subclass-built
 * parameters through ThirdPartyPay and hides the dialog once either callback fires; handleResponse
 * parses the body with ResponseParser.parseJson. A successful reply closes the payment dialog
 * rather than replacing its content.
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

import org.json.JSONObject;

public abstract class NetworkPayWay extends BasePayWay{

    protected abstract String getRequestUrl();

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
                SdkFacade.showToast(ctx, SdkFacade.getResourceString(ctx, R.string.tv_network_error));
            }
        });
    }

    /**
     * Parse exceptions surface as a toast with the exception message; server error strings are
     * toasted only when non-null.
     */
    protected void handleResponse(final Context ctx, final PayDialog payDialog, final PayChannelBean bean, String response) {
        ResponseParser.parseJson(response, new ResultCallback<Object>() {
            @Override
            public void onError(Exception e) {
                SdkFacade.logInfo("result="+e);
                SdkFacade.showToast(ctx, e.getMessage());
            }

            @Override
            public void onError(String result) {
                SdkFacade.logInfo("result="+result);
                if(result != null) {
                    SdkFacade.showToast(ctx, result);
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The parsed object is cast to JSONObject; a reply parsed into another type would
                // throw here.
                handleJson((JSONObject) object);
            }

            public void handleJson(JSONObject jsonObject) {
                // A missing pay_url yields the empty-string default, which is still passed to
                // openUrl.
                String url = SdkFacade.getJsonString(jsonObject, "pay_url", "");
                // The channel is cached and the payment dialog closed before the URL is handed
                // off, so the dialog is gone by the time the page opens.
                PayDataManager.getInstance().cacheSelection(ctx, bean);
                payDialog.close();
                IntentUtils.openUrl(ctx, url);
            }
        });
    }
}
