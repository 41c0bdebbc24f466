/*
 * Shared entry point that sends third-party payment requests through the HttpClient singleton
 * under the tag "ThirdPay". release cancels requests by that same tag, so pay and release must
 * keep using matching tags.
 */
package app.pay;

import android.content.Context;

import http.HttpClient;

import com.welvaren.open.entry.WelvarenParameters;

public class ThirdPartyPay {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ThirdPartyPay instance;

    public static ThirdPartyPay getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyPay.class) {
                if (instance == null) {
                    instance = new ThirdPartyPay();
                }
            }
        }
        return instance;
    }

    public void release() {
        HttpClient.getInstance().cancel("ThirdPay");
    }

    public void pay(Context context, String orderId, WelvarenParameters params,
                    HttpClient.ResponseListener responseListener) {
        HttpClient.getInstance().request(context, orderId, params, "ThirdPay", responseListener);
    }
}
