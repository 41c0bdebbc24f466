package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import pay.channel.NetworkPayWay;
import payurl.PayUrls;

/**
 * PagSmile: posts the common parameters and the channel id as payment_method to centerPayUrl, then
 * opens the returned pay_url in the browser.
 */
public class PagsmilePayChannel extends NetworkPayWay {

    @Override
    protected String getRequestUrl() {
        return PayUrls.centerPayUrl;
    }

    @Override
    protected Map buildParams(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        params.put("payment_method", channelBean.getChannelId());
        // The center endpoint serves several channels; payway_id tells them apart.
        params.put("payway_id", String.valueOf(channelBean.getPayWayId()));
        return params;
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
