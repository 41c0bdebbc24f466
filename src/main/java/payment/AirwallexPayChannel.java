package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import pay.channel.DialogPayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

/**
 * Airwallex: its pay page is airwallexShowUrl with the common signed parameters and the channel id
 * as query, shown inside the pay dialog.
 */
public class AirwallexPayChannel extends DialogPayWay {

    @Override
    public String buildMessage(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        params.put("payment_method", channelBean.getChannelId());
        return PayUrls.airwallexShowUrl + "?" + SdkFacade.buildQuery(params);
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
