/*
 * Builds a card payment URL instead of sending a request: the shared signed parameters plus the
 * channel id as vendor, encoded as a query string.
 */
package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import pay.channel.DialogPayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

public class VendorPayChannel extends DialogPayWay {

    @Override
    public String buildMessage(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        // No role or amount field is added here, unlike the request sent to the same URL by the
        // role channel.
        params.put("vendor", channelBean.getChannelId());

        String query = SdkFacade.buildQuery(params);
        return PayUrls.upayCardPayUrl + "?" + query;
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
