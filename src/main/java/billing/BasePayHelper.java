/*
 * Abstract base for a payment channel: subclasses supply init, queryOrder, startPay and release,
 * while this class adds helpers for timestamps, repeated-tap detection and promo redemption.
 * exchangeCode assembles login parameters, the access token and the purchase data, then
 * sendPromoSuccess posts them to the promoSuccess API and reports through PromoCallback. Both
 * methods read the context field, which this class never assigns, so a subclass must set it first.
 * orderInfo, lastOrderId and lastCallTime are static and shared by every instance.
 */
package billing;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import app.product.GoogleProduct;
import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.WelvarenParameters;

import app.core.SdkConfig;
import sdk.api.SdkFacade;

import org.json.JSONObject;

public abstract class BasePayHelper {
    protected Context context;
    protected static GoogleProduct orderInfo;
    static String lastOrderId = null;

    /**
     * Builds a local timestamp without zero padding; Time.month counts from 0, hence the +1, so
     * the third month at 9:07:03 gives "3" and "9:7:3". Returns an empty string if reading the
     * clock throws.
     */
    public static String formatNow() {
        String now = "";
        try {
            Time time = new Time();
            time.setToNow();
            now = time.year + "-" + (time.month + 1) + "-" + time.monthDay
                    + " " + time.hour + ":" + time.minute + ":" + time.second;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    /** 相邻两次调用时间 */
    static long lastCallTime = 0L;

    /**
     * Only accepted calls move lastCallTime, so calls at 0, 1500 and 3000 ms give false, true,
     * false, because 3000 is measured from 0, not 1500. An interval of 0 or less, such as two
     * calls in one millisecond or a clock set back, counts as not repeated.
     */
    static boolean isRapidRepeat() {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastCallTime;
        if (0L < intervalTime && intervalTime < 2000L) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

    boolean isNotEmpty(String text) {
        return !SdkFacade.isBlankText(text);
    }

    public abstract void init(Context context);

    public abstract void queryOrder(Context context, String productId);

    public abstract void startPay(Context context, GoogleProduct googleProduct);

    public abstract void release();

    void exchangeCode(final Object transferParams, String productId, String orderId, String receipt, String signature, final PromoCallback callback) {
        SdkFacade.logTag("ExampleGoogle", "兑换码接口");
        WelvarenParameters params = new WelvarenParameters();
        SdkConfig.getInstance().addLoginParams(context, params);
        params.add("oauth_token", Welvaren.getAccessToken().getToken());
        params.add("productId", productId);
        params.add("originalData", orderId);
        params.add("purchase_token", receipt);
        params.add("signature", signature);
        // "pre-registration" is sent only for a non-empty id starting with "pre_reg", such as
        // "pre_reg_pack"; any other id, null and empty included, is sent as "promo-gif".
        params.add("activity_type", TextUtils.isEmpty(productId) || !productId.startsWith("pre_reg") ? "promo-gif" : "pre-registration");
        sendPromoSuccess(transferParams, params, callback);
    }

    private void sendPromoSuccess(final Object obtaionInfo, WelvarenParameters params, final PromoCallback callback) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/api/promoSuccess";
        HttpClient.getInstance().request(context, url, params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                SdkFacade.logTag("ExampleGoogle", "send obtaion sku reuslt:" + result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    // Success needs a "code" field that is present, not JSON null and equal to the
                    // string "0"; any other body goes whole to onFailure2.
                    if (!resultJSON.isNull("code") && "0".equals(resultJSON.getString("code"))) {
                        SdkFacade.logTag("ExampleGoogle", "获取道具成功...");
                        if (callback != null) {
                            // The callback gets back the object given to exchangeCode, not the
                            // server response.
                            callback.onSuccess2(obtaionInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure2(result);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure2(result);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailure2(volleyError.getMessage());
                }
            }
        });
    }

    /**
     * Each call site checks for null, so a missing callback simply drops the outcome.
     */
    public interface PromoCallback {
        void onSuccess2(Object result);

        void onFailure2(String err);
    }
}
