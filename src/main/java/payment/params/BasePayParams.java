/*
 * Builds the signed parameter map that every payment channel starts from. The base map comes from
 * config, with or without a game id depending on the product's currency kind. Token, price,
 * product, server, role, media, user, tracker id, callback and currency fields are added to it. A
 * fixed-order concatenation of values is then signed. Subclasses supply getPayWay, whose value is
 * both sent and signed.
 */
package payment.params;

import android.content.Context;

import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import analytics.AppsFlyerTracker;
import app.common.legacy.CurrencyChecks;
import app.core.MetaDataReader;
import app.core.SdkConfig;
import app.pay.PayDataManager;
import sdk.api.SdkFacade;

public abstract class BasePayParams {
    protected abstract String getPayWay();

    protected Map buildCommonParams(Context context, SsjjProduct product) {
        Map params;
        // Unix seconds; the same string feeds both the base params and the signature, so both must
        // come from this one reading.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        if (CurrencyChecks.isPlatMoneyProduct(product)) {
            params = SdkConfig.getInstance().buildParamsNoGameId(context, timestamp);
        } else {
            params = SdkConfig.getInstance().buildParams(context, timestamp);
        }

        params.put("oauth_token", Welvaren.getAccessToken().getToken());

        String payWay = getPayWay();

        params.put("ip", "0");
        params.put("pay_way", payWay);
        params.put("get_money", product.getPrice());
        params.put("product_id", product.getAdminItemID());

        // 服务器ID - 默认来自SdkConfig
        String serverId = SdkConfig.getInstance().getServerId();
        // server_id is sent only when the product has a non-blank one; otherwise the key is left
        // out of the map, but the configured default still enters the signature.
        if (!SdkFacade.isBlankText(product.getServerID())) {
            serverId = product.getServerID();
            params.put("server_id", serverId);
        }

        // 角色ID - 默认来自SdkConfig
        String roleId = SdkConfig.getInstance().getRoleId();
        if (!SdkFacade.isBlankText(product.getRoleId())) {
            roleId = product.getRoleId();
            params.put("role_id", roleId);
        }

        // Removes every "media_" substring, not just a prefix, so "media_42" becomes "42".
        params.put("mediaId", MetaDataReader.getMediaId(context).replace("media_", ""));

        params.put("target_info", "");
        // A null suid is sent as an empty string.
        params.put("uid", Welvaren.getInstance().getSuid() != null ? Welvaren.getInstance().getSuid() : "");
        params.put("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(context));
        params.put("callback_info", product.getCallbackInfo());
        params.put("currency_code", PayDataManager.getInstance().getSelectedArea().getCurrencyCode());

        // Changing the order or any field changes the signature. An empty payWay contributes
        // nothing, and a null field becomes the text "null" through string concatenation.
        String rawSignature = product.getCallbackInfo()
                + SdkConfig.getInstance().getClientId()
                + PayDataManager.getInstance().getSelectedArea().getCurrencyCode()
                + product.getPrice()
                + SdkConfig.getInstance().getFnd()
                + payWay
                + product.getAdminItemID()
                + roleId
                + SdkConfig.getInstance().getSdkVersion()
                + serverId
                + timestamp
                + SdkConfig.getInstance().getAppKey();

        String hexDigest = SdkFacade.encodeHex(rawSignature);
        params.put("signature", hexDigest);

        return params;
    }
}
