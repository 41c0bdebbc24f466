/*
 * Fetches the payment display configuration and retries failed attempts. requestPayConfig sends
 * the default SDK parameters plus token, app version, AppsFlyer id and uid through ThirdPartyPay
 * to PayUrls.configUrl, hands a parsed JSON result to PayConfigParser and reports to a
 * PayConfigCallback. fetchPayConfig counts attempts in the static requestCount and calls itself
 * again from the failure callback, so one run makes at most three callback-driven attempts.
 */
package payconfig;

import android.content.Context;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.WelvarenParameters;

import analytics.AppsFlyerTracker;
import app.net.ResponseParser;
import app.net.ResultCallback;
import app.core.SdkConfig;
import app.pay.ThirdPartyPay;
import callback.PayConfigCallback;
import payurl.PayUrls;
import sdk.api.SdkFacade;

import org.json.JSONObject;

public class PayConfigManager {

    private static PayConfigManager instance;

    /**
     * Attempts in the current run; cleared on success, after the third failure, or when setting up
     * a request throws.
     */
    private static volatile int requestCount;

    public static PayConfigManager getInstance() {
        if (instance == null) {
            synchronized (PayConfigManager.class) {
                if (instance == null) {
                    instance = new PayConfigManager();
                }
            }
        }
        return instance;

    }

    private void requestPayConfig(final Context mContext, final PayConfigCallback callback) {
        WelvarenParameters params = new WelvarenParameters();
        params.addMap(SdkConfig.getInstance().buildDefaultParams(mContext));
        params.add("oauth_token", Welvaren.getAccessToken().getToken());
        params.add("version_code", SdkConfig.getInstance().getAppVersion());
        params.add("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(mContext));
        // Sends an empty uid rather than null when there is no suid.
        params.add("uid", Welvaren.getInstance().getSuid() == null ? "" : Welvaren.getInstance().getSuid());
        ThirdPartyPay.getInstance().pay(mContext, PayUrls.configUrl, params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(String o) {
                SdkFacade.logWarning("支付显示配置信息为：" + o);

                ResponseParser.parseJson(o, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The parsed value is cast to JSONObject, and the caller's onSuccess fires
                        // only after PayConfigParser has applied it.
                        handleConfig((JSONObject) o);
                    }

                    @Override
                    public void onError(String s) {
                        // Parse errors, error results and network failures all report the same
                        // message "1".
                        if (callback != null) callback.onFailure("1");
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) callback.onFailure("1");
                    }

                    public void handleConfig(JSONObject result) {
                        PayConfigParser.parseConfig(mContext, result);
                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                if (callback != null) callback.onFailure("1");
            }
        });
    }

    public void fetchPayConfig(final Context context) {
        requestCount++;
        reset();
        SdkFacade.logWarning("getPayConfig请求次数为：" + requestCount);
        try {
            requestPayConfig(context, new PayConfigCallback() {
                @Override
                public void onFailure(String msg) {
                    // Trace: attempt 1 fails with count 1 and retries, attempt 2 fails with count
                    // 2 and retries, attempt 3 fails with count 3, which is not below 3, so the
                    // count returns to 0 and retrying stops.
                    if (requestCount < 3) {
                        SdkFacade.logInfo("GetPayConfig请求失败:" + msg);
                        fetchPayConfig(context);
                    } else {
                        requestCount = 0;
                    }
                }

                @Override
                public void onSuccess() {
                    SdkFacade.logWarning("GetPayConfig请求成功");
                    requestCount = 0;
                }
            });

        } catch (Exception e) {
            // If setting up the request throws, the run ends: requestCount is reset and one more
            // request is sent with no callback, so it is not retried.
            SdkFacade.logWarning("GetPayConfig请求异常:" + e);
            requestCount = 0;
            requestPayConfig(context, null);
        }
    }

    public void reset() {

    }
}
