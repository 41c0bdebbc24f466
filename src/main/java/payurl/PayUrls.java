/*
 * Holds the endpoint URLs for payment and account requests, each formed from a root taken from
 * WelvarenNetConfig plus a fixed path. The static block fills every field once, when PayUrls is
 * first initialised. The configuration must therefore hold the right roots by then, because later
 * changes to them are not picked up. The fields are public and not final, so other code can
 * overwrite any of them afterwards.
 */
package payurl;

import com.welvaren.net.WelvarenNetConfig;

public abstract class PayUrls {

    public static String accountClosureUrl;
    public static String airwallexShowUrl;
    public static String amountToGoldUrl;
    public static String cancelUserUrl;
    public static String centerPayAltUrl;
    public static String centerPayUrl;
    public static String configUrl;
    public static String currencyExchangeUrl;
    public static String easy2payUrl;
    public static String gmolPayUrl;
    public static String mycardBillingUrl;
    public static String mycardKoudianUrl;
    public static String mycardOrderUrl;
    public static String pridaTraUrl;
    public static String pBackUrl;
    public static String pCreateUrl;
    public static String paypalPayUrl;
    public static String platmoneyPayUrl;
    public static String travelletPayUrl;
    public static String upayCardPayUrl;
    public static String xsollapayPayUrl;

    static {
        initUrls();
    }

    /**
     * Every URL except accountClosureUrl is built on getApiUrl(). accountClosureUrl uses
     * getBaseUrl() instead, and getInstance() is called again for each field.
     */
    private static void initUrls() {
        configUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/sdkP/config";
        pCreateUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/sdkP/pCreate";
        pBackUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/sdkP/pBack";
        gmolPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/gmol/pay";
        // Unlike the other paths, the four mycard520 paths keep a trailing slash.
        mycardOrderUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/mycard520/ingame_get_order_id/";
        pridaTraUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/mycard520/ingame_pay/";
        mycardBillingUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/mycard520/billing_get_pay_url/";
        mycardKoudianUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/mycard520/kou_dian_get_pay_url/";
        centerPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/center/pay";
        // Same path as centerPayUrl, so the two fields hold equal strings.
        centerPayAltUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/center/pay";
        paypalPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/paypal/pay";
        easy2payUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/easy2pay/new_pay";
        upayCardPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/upay/sdk_card_pay";
        travelletPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/travellet/sdk_pay";
        platmoneyPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/platmoney/pay_to_game";
        xsollapayPayUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/xsollapay/sdk_pay";
        airwallexShowUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/airwallexpay/show";
        amountToGoldUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/util/amount_to_gold";
        currencyExchangeUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/util/currency_exchange";
        cancelUserUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/center/cancelUser";
        accountClosureUrl = WelvarenNetConfig.getInstance().getBaseUrl() + "/accountclosure/";
    }
}
