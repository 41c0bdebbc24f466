package payment;

import android.app.Activity;
import android.content.Context;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import org.json.JSONObject;

import app.dialog.PayDialog;
import app.helper.IntentUtils;
import app.net.ResponseParser;
import app.net.ResultCallback;
import app.pay.PayDataManager;
import pay.channel.ResultDialogPayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

/**
 * GMOL, for web payment and point cards: posts the common parameters and the channel id as
 * payment_method to gmolPayUrl. A reply with a pay_url opens it in the browser; a reply without
 * one means the server took the payment, and the result dialog says so. A server message is shown
 * in the result dialog.
 */
public class GmolPayHandler extends ResultDialogPayWay {

    @Override
    protected String getRequestUrl() {
        return PayUrls.gmolPayUrl;
    }

    @Override
    protected Map buildParams(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        params.put("payment_method", channelBean.getChannelId());
        return params;
    }

    @Override
    protected void dispatchPay(final Context ctx, SsjjProduct product, final PayDialog payDialog, final PayChannelBean bean, String response) {
        ResponseParser.parseJson(response, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                PayDataManager.getInstance().cacheSelection(ctx, bean);
                String url = SdkFacade.getJsonString(result, "pay_url", "");
                if (SdkFacade.isBlankText(url)) {
                    showResultDialog((Activity) ctx, payDialog, SdkFacade.getResourceString(ctx, R.string.tv_successful_paid));
                } else {
                    payDialog.close();
                    IntentUtils.openUrl(ctx, url);
                }
            }

            @Override
            public void onError(String message) {
                showResultDialog((Activity) ctx, payDialog, message);
            }

            @Override
            public void onError(Exception e) {
                SdkFacade.showToast(ctx, SdkFacade.getResourceString(ctx, R.string.tv_network_error));
            }
        });
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
