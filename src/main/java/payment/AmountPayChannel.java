/*
 * Payment channel that returns a payment URL instead of sending a request: the shared signed
 * parameters plus an amount, encoded as a query string.
 */
package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import pay.channel.DialogPayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

public class AmountPayChannel extends DialogPayWay {

    @Override
    public String buildMessage(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        // The amount sent is the productName argument, not the product price, which already goes
        // out as get_money.
        params.put("amount", productName);

        String query = SdkFacade.buildQuery(params);
        return PayUrls.travelletPayUrl + "?" + query;
    }

    @Override
    protected String getPayWay() {
        // An empty pay way leaves pay_way blank and adds nothing to the signature string.
        return "";
    }
}
