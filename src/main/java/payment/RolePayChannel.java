/*
 * Payment channel whose request adds the role id, the channel id as vendor and productName as
 * amount to the shared signed parameters, and posts to the card payment URL.
 */
package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import pay.channel.TextPayWay;
import payurl.PayUrls;

public class RolePayChannel extends TextPayWay {

    @Override
    protected Map buildParams(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        // role_id is put even when blank, while the signature built in buildCommonParams used the
        // configured role id in that case.
        params.put("role_id", product.getRoleId());
        params.put("vendor", channelBean.getChannelId());
        params.put("amount", productName);
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return PayUrls.upayCardPayUrl;
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
