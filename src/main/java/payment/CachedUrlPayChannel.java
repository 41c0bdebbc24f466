/*
 * Payment channel that posts signed parameters, reads a page URL from the reply and opens it
 * full-screen in a web view inside the payment dialog. A URL from a successful reply is kept, with
 * its arrival time, in static fields shared by all instances. pay() blanks it once it is more than
 * ten seconds old. When a later request reports an error message, a still-kept URL is opened
 * instead of showing the error.
 */
package payment;

import android.content.Context;

import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.Map;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.PayWebDialog;
import app.net.ResponseParser;
import app.net.ResultCallback;
import app.pay.PayDataManager;
import pay.channel.DialogTextPayWay;
import payurl.PayUrls;
import sdk.api.SdkFacade;

public class CachedUrlPayChannel extends DialogTextPayWay {
    /**
     * Last URL from a successful reply; static, so the cache outlives any one channel instance.
     */
    private static String cachedUrl;
    /**
     * Epoch milliseconds at which cachedUrl was stored.
     */
    private static long cacheTime;

    @Override
    protected String getRequestUrl() {
        return PayUrls.xsollapayPayUrl;
    }

    @Override
    protected Map buildParams(Context context, SsjjProduct product, String productName, PayChannelBean channelBean) {
        Map params = buildCommonParams(context, product);
        // Overwrites the get_money already put by buildCommonParams with the same price, and adds
        // the channel id as payment_method.
        params.put("get_money", product.getPrice());
        params.put("payment_method", channelBean.getChannelId());
        return params;
    }

    @Override
    public void pay(Context context, BaseView currentView, PayDialog payDialog, SsjjProduct product, String productName, PayChannelBean channelBean) {
        // Expiry is checked before the request, so the error path cannot reuse a stale URL: stored
        // at 1,000 and checked at 11,500, the age is 10,500 ms, above 10,000, so the URL is
        // blanked.
        if (SdkFacade.isBlankText(cachedUrl) == false) {
            if (System.currentTimeMillis() - cacheTime > 10000) {
                SdkFacade.logWarning("xsolla url缓存过期，刷新缓存");
                cachedUrl = "";
            }
        }
        super.pay(context, currentView, payDialog, product, productName, channelBean);
    }

    @Override
    protected void handleResponse(Context context, PayDialog payDialog, PayChannelBean channelBean, String jsonResult) {
        ResponseParser.parseText(jsonResult, new ResultCallback<String>() {
            @Override
            public void onError(Exception error) {
                // A parse exception only shows its message; the cached URL is not consulted on
                // this path.
                SdkFacade.logInfo("result=" + error);
                SdkFacade.showToast(context, error.getMessage());
            }

            @Override
            public void onSuccess(String url) {
                // Storing before loading lets an error within the next ten seconds fall back to
                // this same URL.
                cachedUrl = url;
                cacheTime = System.currentTimeMillis();
                PayWebDialog payWebDialog = new PayWebDialog(context);
                payWebDialog.loadPage(context, cachedUrl, channelBean.getChannelName());
                payDialog.setContentViewWithType(payWebDialog, DialogType.TYPE_FULL_SCREEN);
                PayDataManager.getInstance().cacheSelection(context, channelBean);
            }

            @Override
            public void onError(String errorCodeMsg) {
                // The fallback repeats the success steps with the cached URL, including
                // remembering the selected channel.
                if (SdkFacade.isBlankText(cachedUrl) == false) {
                    SdkFacade.logWarning("xsolla 采用缓存url");
                    PayWebDialog payWebDialog = new PayWebDialog(context);
                    payWebDialog.loadPage(context, cachedUrl, channelBean.getChannelName());
                    payDialog.setContentViewWithType(payWebDialog, DialogType.TYPE_FULL_SCREEN);
                    PayDataManager.getInstance().cacheSelection(context, channelBean);
                } else {
                    SdkFacade.logInfo("result=" + errorCodeMsg);
                    // A null message is logged but not shown.
                    if (errorCodeMsg != null) {
                        SdkFacade.showToast(context, errorCodeMsg);
                    }
                }
            }
        });
    }

    @Override
    protected String getPayWay() {
        return "";
    }
}
