/*
 * Drives Google Play purchases of one-time in-app products, and recovers purchases that were paid
 * for but not yet credited. queryOrder must run first: it records the order id used for signature
 * checks and builds the BillingClient, and without that client startPay and init do nothing.
 * startPay connects, looks for an unconsumed purchase of the same product, and then either
 * replenishes it or saves the order locally and opens the purchase sheet. PurchasesListener then
 * verifies the result and posts it to the server, and only an order the server accepts is
 * consumed. init runs the same recovery over every unconsumed purchase, and the shared payMode
 * decides whether consuming a recovered purchase relaunches the pending order.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import http.HttpClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.VolleyError;
import com.welvaren.data.KrDataCenter;
import com.welvaren.kr.R;
import com.welvaren.kr.pay.google.PayStatusEnum;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.WelvarenParameters;

import analytics.AppsFlyerTracker;
import app.core.MetaDataReader;
import app.core.SdkConfig;
import app.product.GoogleProduct;
import cipher.SignatureVerifier;
import cipher.StringCipher;
import payment.storage.PaymentOrderDatabase;
import sdk.api.SdkFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description：Google支付接入
 */
public class GooglePayManager extends BasePayHelper {

    /**
     * Holds the last stage reached and changes only through setStatus, which also logs it. It is
     * written from the asynchronous billing and network callbacks.
     */
    private volatile PayStatusEnum status;
    /**
     * Set to "0" while startPay drives a purchase and to "1" for the init recovery check, which is
     * also the constructor default. When a recovered purchase has been consumed, "0" makes
     * consumePurchase launch the current order.
     */
    private volatile String payMode;
    /**
     * Created only in queryOrder and set back to null in release. While it is null, startPay, init
     * and connectService return without doing anything.
     */
    private BillingClient billingClient = null;
    private static final String TAG = "SsjjGoogle";

    /**
     * Starts in recovery mode with an unknown status until startPay or init changes them.
     */
    public GooglePayManager() {
        status = PayStatusEnum.STATE_UNKNOWN;
        payMode = "1";
    }

    /***************************************************发起充值************************************************/
    /**
     * 启动billingClient查询商品发起购买流程
     */
    @Override
    public void startPay(final Context context, GoogleProduct orderInfo) {
        // isRapidRepeat from the base class can drop the call before any state changes.
        if (isRapidRepeat()) {
            return;
        }
        // billingClient stays null until queryOrder has run, so a payment started before then is
        // ignored without any feedback.
        if (context == null || orderInfo == null || billingClient == null) {
            return;
        }
        this.context = context;
        // orderInfo is static, and it is read later by startPurchase, buildOrderParams and
        // saveOrderToDatabase.
        GooglePayManager.orderInfo = orderInfo;// google支付订单信息
        this.payMode = "0";// 支付流程标识
        // If Play is already connected the callback runs at once. A failed connection ends the
        // flow without setting a status.
        connectService(context, new ConnectCallback() {
            @Override
            public void onSuccess() {
                queryAndLaunchPurchase(context);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 查询商品，拉起addToCart
     */
    private void queryAndLaunchPurchase(final Context context) {
        SdkFacade.logTag(TAG, "query product and launch billing ");
        // The connection can drop between the connect callback and this call, so readiness is
        // checked again.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // Only an unconsumed purchase of the same product blocks a new one. Unconsumed purchases
        // of other products are ignored on this path.
        queryUnconsumedProduct(orderInfo.getProductId(), new UnconsumedCallback() {
            @Override
            public void onSuccess(List purchases) {
                //确保已经交易的商品被找回并且可用
                setStatus(PayStatusEnum.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
                SdkFacade.showToast(GooglePayManager.this.context, GooglePayManager.this.context.getResources().getString(R.string.msg_pay_waiting));
                // payMode is "0" here, so once the recovered purchase is credited and consumed,
                // consumePurchase calls startPurchase and the requested order goes ahead.
                replenishOrders(purchases);
            }

            @Override
            public void onEmpty() {
                setStatus(PayStatusEnum.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);
                startPurchase(context);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 开始添加商品到购物车逻辑
     */
    private void startPurchase(Context context) {
        SdkFacade.logTag(TAG, "start splice order params...");
        if (null == orderInfo) {
            return;
        }
        // The account id has the form "u__<userId>s__<serverId>", for example user 123 on server 7
        // gives "u__123s__7". It is passed through SdkFacade.decodeValue before being set on the
        // flow.
        final String accountId = "u__" + orderInfo.getUserId() + "s__" + orderInfo.getServerId();
        // The profile id joins the token and the callback. launchBillingFlow drops it when it is
        // longer than 64 characters.
        final String profileId = orderInfo.getToken() + orderInfo.getCallback();
        // The order is saved before the sheet is launched, so the record is in place when a result
        // arrives. consumePurchase removes it by product id once consumption succeeds.
        saveOrderToDatabase(context);// 将订单放到本地
        SdkFacade.logTag(TAG, "start launch billing...");
        // The check uses the field and the cast uses the parameter; startPay and connectService
        // set both to the same object. With a context that is not an Activity, the order is saved
        // but the purchase screen never opens.
        if (this.context instanceof Activity) {
            launchBillingFlow((Activity) context, orderInfo.getProductId(), accountId, profileId);// 开始拉起Google充值
        }
    }

    /**
     * 查询商品详情后，拉起billing生成订单
     */
    private void launchBillingFlow(final Activity activity, final String productId, final String obfuscatedAccountId, final String obfuscatedProfileId) {
        // Returns quietly if the connection has dropped or no Activity was given, so no sheet
        // appears and no status is recorded.
        if (!billingClient.isReady() || activity == null) {
            return;
        }
        SdkFacade.logTag(TAG, "start query goods：" + productId);
        // The billing flow takes a ProductDetails object, not an id, so the details are fetched
        // first and the flow is launched inside the callback.
        queryProductDetails(productId, new ProductDetailsCallback() {
            @Override
            public void onProductDetails(ProductDetails productDetails) {
                SdkFacade.logTag(TAG, "onSkuDetailsResponse: " + productDetails.getProductId());
                SdkFacade.logTag(TAG, "obfuscatedAccountId: " + SdkFacade.decodeValue(obfuscatedAccountId) + ",obfuscatedAccountId length: " + SdkFacade.decodeValue(obfuscatedAccountId).length());
                SdkFacade.logTag(TAG, "obfuscatedProfileId: " + obfuscatedProfileId + ",obfuscatedProfileId length: " + obfuscatedProfileId.length());
                String profileId = obfuscatedProfileId;
                // An over-long value is dropped, not shortened. For example, a 70-character token
                // plus callback is sent as an empty profile id, and the length is written to the
                // log file.
                if (profileId.length() > 64) {
                    String errorMsg = "obfuscatedProfileId 长度为" + obfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险";
                    SdkFacade.logToFile(activity, errorMsg);
                    SdkFacade.logMessage(TAG, errorMsg);
                    profileId = "";
                }

                // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(SdkFacade.decodeValue(obfuscatedAccountId))
                        .setObfuscatedProfileId(profileId)
                        .build();
                // The response only says whether the sheet opened. The purchase outcome arrives
                // later in PurchasesListener.onPurchasesUpdated.
                BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                SdkFacade.logTag(TAG, "launchBillingFlow: BillingResponse " + result.getResponseCode() + ",debugMessage:" + result.getDebugMessage());
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 执行获取道具接口
     */
    private void verifyPurchases(List<Purchase> purchases) {
        // Handles the purchases reported by PurchasesListener. Pending purchases and any other
        // state that is not PURCHASED are only logged here.
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                SdkFacade.logTag(TAG, "Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                SdkFacade.logTag(TAG, "Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                SdkFacade.logTag(TAG, "Purchase OriginalJson: " + purchase.getOriginalJson());
                SdkFacade.logTag(TAG, "Purchase Signature: " + purchase.getSignature());
                SdkFacade.logTag(TAG, "Purchase sku: " + purchase.getProducts().get(0));
                SdkFacade.logTag(TAG, "Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
                SdkFacade.logTag(TAG, "Purchase OrderId: " + purchase.getOrderId());
                SdkFacade.logTag(TAG, "Purchase PurshaseToken: " + purchase.getPurchaseToken());
                // Verification uses BasePayHelper.lastOrderId, set in queryOrder, together with
                // the raw purchase JSON and its signature.
                if (SignatureVerifier.verify(BasePayHelper.lastOrderId,
                        purchase.getOriginalJson(), purchase.getSignature())) {
                    // A verified purchase with an order id goes to the server order endpoint. One
                    // with an empty order id goes to exchangeCode, whose result comes back through
                    // purchaseListener.
                    if (isNotEmpty(purchase.getOrderId())) {
                        //验证成功消耗已领取真实商品
                        setStatus(PayStatusEnum.STATE_ORDER_NORMAL_ORDER);
                        submitOrder(purchase);
                    } else {
                        SdkFacade.logTag(TAG, "执行获取道具接口");
                        //orderId为空为优惠码订单
                        setStatus(PayStatusEnum.STATE_ORDER_PROMOTIONAL_ORDER);
                        exchangeCode(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(),
                                purchase.getPurchaseToken(), purchase.getSignature(),
                                purchaseListener);
                    }
                } else {
                    // Signature verification failed.
                    SdkFacade.logMessage(TAG, "Signature verification failed for sku: " + purchase.getProducts().get(0));
                    // A failed signature ends the loop, so purchases after it in the list are not
                    // handled in this pass.
                    break;
                }
            } else {
                SdkFacade.logMessage(TAG, "it's pending order : " + purchase.getPurchaseState());
            }
        }
    }

    /**
     * Looks up details for the first product only, because its price and currency go into the
     * signed payload. If the lookup fails nothing is sent, and the purchase stays unconsumed for a
     * later recovery pass.
     */
    private void submitOrder(final Purchase purchase) {
        if (purchase != null) {
            String productId = purchase.getProducts().get(0);
            queryProductDetails(productId, new ProductDetailsCallback() {
                @Override
                public void onProductDetails(ProductDetails productDetails) {
                    final WelvarenParameters welvarenParams =
                            buildPayParams(productDetails, purchase);
                    sendPurchaseOrder(welvarenParams, purchase, new OrderCallback() {
                        @Override
                        public void onPurchased(Purchase purchase) {
                            SdkFacade.logTag(TAG, "google wallet充值成功");
                            if (purchase != null) {
                                try {
                                    setStatus(PayStatusEnum.STATE_ORDER_SUCCESSFUL);
                                    // Passing false means a purchase made in this flow is itself
                                    // the current order, so nothing is relaunched after it is
                                    // consumed.
                                    consumePurchase(purchase, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            setStatus(PayStatusEnum.STATE_ORDER_UNSUCCESSFUL);
                            SdkFacade.logTag(TAG, "google wallet充值失败：msg = " + msg);
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * 通知服务端进行充值
     */
    private void sendPurchaseOrder(WelvarenParameters welvarenParameters,
                                   final Purchase purchase,
                                   final OrderCallback callback) {
        // The server reply decides the outcome. Only code "0" calls onPurchased with the original
        // purchase; a blank body, any other code, unparseable JSON or a network error all call
        // onFailure with an empty message.
        HttpClient.getInstance().post(context, WelvarenNetConfig.getInstance().getApiUrl() + "/pay/gwallet/",
                welvarenParameters, new HttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        SdkFacade.logTag(TAG, "sendPurchaseOrder successful, response:" + result);
                        if (SdkFacade.isBlankText(result)) {
                            callback.onFailure("");
                            return;
                        }
                        JSONObject resultJson;
                        try {
                            resultJson = new JSONObject(result);
                            SdkFacade.logTag(TAG, "************:" + resultJson.getString("code"));
                            // getString throws JSONException when "code" is missing, and the catch
                            // below turns that into a failure.
                            if ("0".equals(resultJson.getString("code"))) {
                                callback.onPurchased(purchase);
                            } else {
                                callback.onFailure("");
                            }
                        } catch (JSONException e) {
                            callback.onFailure("");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        SdkFacade.logMessage(TAG, "sendPurchaseOrder failed:" + error.getMessage());
                        callback.onFailure("");
                    }
                });

    }

    /***************************************************验证补单************************************************/
    /**
     * 检查上次是否有未消耗的订单
     */
    @Override
    public void init(Context context) {
        // Uses the same rapid-repeat guard as startPay, so a check that comes too soon after a
        // previous call is skipped.
        if (isRapidRepeat()) {
            return;
        }
        if (context == null) {
            return;
        }
        // Any exception raised while starting the connection is swallowed, so init never throws to
        // its caller.
        try {
            this.context = context;
            SdkFacade.logTag(TAG, "start check order");
            // "1" keeps recovered purchases from launching a new purchase after they are consumed.
            this.payMode = "1";
            connectService(context, new ConnectCallback() {
                @Override
                public void onSuccess() {
                    queryInventory();
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Query all the user's purchased purchase in-app products
     */
    private void queryInventory() {
        // Unlike queryAndLaunchPurchase, this replenishes every unconsumed in-app purchase,
        // whatever its product.
        SdkFacade.logTag(TAG, "query Inventory");
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        queryUnconsumedPurchases(new UnconsumedCallback() {
            @Override
            public void onSuccess(List purchases) {
                replenishOrders(purchases);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 查询未消耗的商品，执行补单
     */
    private void replenishOrders(List<Purchase> purchases) {
        // Called from startPay with one purchase of the requested product, and from init with all
        // unconsumed purchases. Each verified purchase is handled on its own; a failed signature
        // breaks out and leaves the rest for the next pass.
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        SdkFacade.logWarning("start replenishOrder");
        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // 如果商品购买成功
                if (SignatureVerifier.verify(BasePayHelper.lastOrderId,
                        purchase.getOriginalJson(), purchase.getSignature())) {
                    SdkFacade.logTag(TAG, formatNow() + "-->" + "发现有上次提交失败的订单：" + purchase.getOrderId());
                    if (isNotEmpty(purchase.getOrderId())) {
                        setStatus(PayStatusEnum.STATE_REPLENISH_NORMAL_ORDER);
                        // 开始支付再充值
                        WelvarenParameters welvarenParameters =
                                buildOrderParams(purchase, true);
                        submitReplenishOrder(purchase, welvarenParameters);
                    } else {
                        setStatus(PayStatusEnum.STATE_REPLENISH_PROMOTIONAL_ORDER);
                        exchangeCode(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(),
                                purchase.getPurchaseToken(), purchase.getSignature(),
                                purchaseListener);
                    }
                } else {
                    SdkFacade.logTag(TAG, "Signature verification failed for sku: " + purchase.getProducts());
                    break;
                }
            } else {
                // States other than PURCHASED, such as pending, are left untouched and picked up
                // again by a later query.
                SdkFacade.logTag(TAG, "queryInventory 商品状态异常：" + purchase.getPurchaseState() + "，order：" + purchase.getOrderId());
            }
        }
    }

    /**
     * Adds the price payload and its signature to parameters built earlier, then makes the same
     * server call as submitOrder. On success, the consume step relaunches the current order only
     * when payMode is "0", that is, when startPay found this purchase blocking the new one.
     */
    private void submitReplenishOrder(final Purchase purchase, final WelvarenParameters welvarenParameters) {
        SdkFacade.logTag(TAG, "走下单接口");
        if (purchase != null) {
            String productId = purchase.getProducts().get(0);
            queryProductDetails(productId, new ProductDetailsCallback() {
                @Override
                public void onProductDetails(ProductDetails productDetails) {
                    JSONObject payload = new JSONObject();
                    try {
                        // Play reports prices in micros, so a product priced at 0.99 USD gives
                        // original_get_money 990000 and original_currency_code USD. If the product
                        // has no one-time offer, the exception is caught and the payload keeps
                        // whatever was put into it before, possibly just {}.
                        payload.put("original_get_money", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        payload.put("original_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Seconds since the epoch. This timestamp goes only into the hash, after the
                    // payload text and the app key.
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    welvarenParameters.add("payload", payload.toString());
                    // The signature is SdkFacade.encodeHex of the payload text, the app key and
                    // the timestamp joined in that order, then lowercased.
                    welvarenParameters.add("payload_sig", SdkFacade.encodeHex(payload.toString() + SdkConfig.getInstance().getAppKey() + timestamp).toLowerCase());
                    sendPurchaseOrder(welvarenParameters, purchase, new OrderCallback() {
                        @Override
                        public void onPurchased(Purchase purchase) {
                            SdkFacade.logTag(TAG, "google wallet充值成功");
                            if (purchase != null) {
                                try {
                                    setStatus(PayStatusEnum.STATE_REPLENISH_SUCCESSFUL);
                                    consumePurchase(purchase, "0".equals(payMode));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            setStatus(PayStatusEnum.STATE_REPLENISH_UNSUCCESSFUL);
                            SdkFacade.logTag(TAG, "google wallet充值失败：msg = " + msg);
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * 消耗商品
     */
    private void consumePurchase(final Purchase purchase, final boolean isReplenishMode) {
        // Only PURCHASED purchases are consumed; any other state returns silently. Consuming is
        // what lets Play sell the same one-time product again, and it runs only after the server
        // accepts the order or the promo exchange succeeds.
        if (purchase == null) {
            return;
        }

        if (!billingClient.isReady()) {
            return;
        }
        SdkFacade.logTag(TAG, "consume goods state: " + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SdkFacade.logTag(TAG, "一次性商品消费成功");
                        // deleteOrder is given the first product id of the purchase.
                        PaymentOrderDatabase.getInstance(context).deleteOrder(purchase.getProducts().get(0));
                        // In replenish mode the order held in orderInfo is launched now that the
                        // blocking purchase of the same product is gone. A failed consume neither
                        // deletes the record nor relaunches anything.
                        if (isReplenishMode) {
                            startPurchase(context);
                        }
                    } else {
                        SdkFacade.logTag(TAG, "一次性商品消费失败,code = " + result.getResponseCode());
                    }
                }
            });
        }
    }

    /***************************************************更新监听器************************************************/
    private class PurchasesListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Only an OK result with a non-null list goes on to verification. Every branch records
            // a client-side status.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                setStatus(PayStatusEnum.STATE_ORDER_CLIENT_SUCCESSFUL);
                verifyPurchases(purchases);
                SdkFacade.logTag(TAG, "onPurchasesUpdated() - purchase successful");
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                setStatus(PayStatusEnum.STATE_ORDER_CLIENT_CANCEL);
                SdkFacade.logTag(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // lastCallTime, a field from the base class, is moved five seconds into the past
                // after a cancel.
                lastCallTime = System.currentTimeMillis() - 5000;
            } else {
                setStatus(PayStatusEnum.STATE_ORDER_CLIENT_UNSUCCESSFUL);
                SdkFacade.logTag(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
            }
        }
    }

    /*********************************************公共请求函数*****************************************/
    /**
     * 连接Google谷歌服务
     */
    private void connectService(Context context, final ConnectCallback callback) {
        // Stores the context before connecting so the callbacks that follow use it. A
        // disconnection after setup is only logged; the next startPay or init then finds isReady
        // false and calls startConnection again.
        SdkFacade.logTag(TAG, "start connect service");
        if (billingClient == null) {
            return;
        }
        this.context = context;

        if (billingClient.isReady() && callback != null) {
            callback.onSuccess();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    SdkFacade.logTag(TAG, "Billing Setup successful. Response code: " + billingResult.getResponseCode());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    SdkFacade.logMessage(TAG, "Google connect init Failed");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                SdkFacade.logMessage(TAG, "Billing Setup failed.");
            }
        });
    }

    /**
     * 异步查询未处理的商品
     */
    private void queryUnconsumedProduct(final String productId, final UnconsumedCallback callback) {
        // Asks Play for owned in-app purchases, which are the ones not yet consumed, and returns
        // at most one of them. That is the first purchase whose product list contains productId,
        // wrapped in a one-element list. An empty list or no match leads to onEmpty, and a
        // response that is not OK leads to onFailed.
        QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(inAppParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!list.isEmpty()) {
                        for (Purchase purchase : list) {
                            for (String id : purchase.getProducts()) {
                                SdkFacade.logTag(TAG, "存在productId为：" + id + "的未消耗订单");
                                if (productId.equals(id)) {
                                    if (callback != null) {
                                        List<Purchase> purchases = new ArrayList<>();
                                        purchases.add(purchase);
                                        callback.onSuccess(purchases);
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        SdkFacade.logTag(TAG, "不存在productId与当前充值id：" + productId + "一样的未消耗订单");
                    }
                    if (callback != null) {
                        callback.onEmpty();
                    }
                } else {
                    SdkFacade.logTag(TAG, "查询未消耗商品错误");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 异步查询所有未处理的商品
     */
    private void queryUnconsumedPurchases(final UnconsumedCallback callback) {
        // Runs the same query with no product filter. A non-empty OK result passes the whole list
        // to onSuccess.
        QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(inAppParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!list.isEmpty()) {
                        SdkFacade.logTag(TAG, "发现有上次提交失败的订单：" + list.size());
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    } else {
                        SdkFacade.logTag(TAG, "未发现上次提交失败的订单");
                    }
                    if (callback != null) {
                        callback.onEmpty();
                    }
                } else {
                    SdkFacade.logTag(TAG, "查询未消耗商品错误");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 异步获取商品详情
     */
    private void queryProductDetails(final String productId, final ProductDetailsCallback callback) {
        // Every path ends in a callback. Being disconnected, a response that is not OK, an empty
        // list, or no entry whose id equals productId all call onFailed.
        if (!billingClient.isReady()) {
            SdkFacade.logToFile(context, "Google服务已经断开");
            callback.onFailed();
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        fetchProductDetails(skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                    if (!productDetailsList.isEmpty()) {
                        for (ProductDetails productDetails : productDetailsList) {
                            if (productDetails != null && productId.equals(productDetails.getProductId())) {
                                callback.onProductDetails(productDetails);
                                return;
                            }
                        }
                        String errorMsg = "查找不到productId：" + productId
                                + "对应的商品，请检查productId是否正确！！！";
                        SdkFacade.logToFile(context, errorMsg);
                        callback.onFailed();
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                } else {
                    SdkFacade.logMessage(TAG, "query sku failed: code = " + billingResult.getResponseCode());
                    // FEATURE_NOT_SUPPORTED also shows a toast telling the user their Play Store
                    // cannot handle the query.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        SdkFacade.logMessage(TAG, "Google play store's version is too low!!!");
                        SdkFacade.showToast(context, context.getResources().getString(R.string.msg_google_play_store_not_support));
                    }
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

            }
        });
    }

    /**
     * 异步获取商品详情并回调函数：onProductDetailsResponse()
     */
    private void fetchProductDetails(List<String> skuList, ProductDetailsResponseListener listener) {
        // Blank ids are skipped, so a blank productId still sends a query, but with an empty
        // product list. Every id is queried as INAPP, so subscription products are never returned.
        if (!billingClient.isReady()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            if (!SdkFacade.isBlankText(sku)) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
            }
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        billingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * Collects device, app and attribution fields from SdkConfig and related helpers. For a
     * purchase, it then lets GooglePayParamsParser add the order fields and uses the parser's
     * return value to choose one of four statuses.
     */
    private WelvarenParameters buildOrderParams(Purchase purchase, boolean isReplenishOrder) {
        WelvarenParameters welvarenParams = new WelvarenParameters();
        welvarenParams.add("ip", "0");
        // Seconds since the epoch, sent as "time".
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        welvarenParams.add("role_id", SdkConfig.getInstance().getRoleId());
        welvarenParams.add("ip", "0");
        welvarenParams.add("p", SdkConfig.getInstance().getFnd());
        welvarenParams.add("did", SdkConfig.getInstance().getDid());
        welvarenParams.add("appVersion", SdkConfig.getInstance().getAppVersion());
        welvarenParams.add("sdkVersion", SdkConfig.getInstance().getSdkVersion());
        welvarenParams.add("channelId", SdkConfig.getInstance().getChannelId());
        // Strips the "media_" text, so "media_42" becomes "42". replace removes every occurrence,
        // not only a leading one.
        welvarenParams.add("mediaId", MetaDataReader.getMediaId(context).replace("media_", ""));
        welvarenParams.add("gameId", SdkConfig.getInstance().getClientId());
        welvarenParams.add("areaId", "0");
        welvarenParams.add("platformId", SdkConfig.getInstance().getPlatformId());
        welvarenParams.add("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
        welvarenParams.add("android_id", SdkConfig.getInstance().getAndroidId());
        welvarenParams.add("orientation", SdkConfig.getInstance().getScreenOrientation(context));
        welvarenParams.add("os", "android");
        welvarenParams.add("osVersion", SdkConfig.getInstance().getOsVersion());
        welvarenParams.add("device", SdkConfig.getInstance().getDeviceModel());
        welvarenParams.add("deviceType", "android");
        welvarenParams.add("screen", SdkConfig.getInstance().getScreenSize());
        welvarenParams.add("mno", SdkConfig.getInstance().getCarrier());
        welvarenParams.add("nm", MetaDataReader.getNetworkName(context));
        welvarenParams.add("time", timestamp);
        welvarenParams.add("client_id", SdkConfig.getInstance().getClientId());
        welvarenParams.add("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(context));
        // Targeted pay sends pay_way "2" with the configured target info. Otherwise pay_way is "1"
        // and target_info is empty.
        if (SdkConfig.getInstance().isTargetPay()) {
            welvarenParams.add("pay_way", "2");
            welvarenParams.add("target_info", SdkConfig.getInstance().getTargetInfo());
        } else {
            welvarenParams.add("pay_way", "1");
            welvarenParams.add("target_info", "");
        }

        // When orderInfo is null, roleLevel is left out.
        if (orderInfo != null) {
            welvarenParams.add("roleLevel", orderInfo.getRoleLevel());// 充值时的用户角色等级
        }

        if (purchase != null) {
            // The parser receives the first product id, the user id, the server id and the access
            // token. A return of 0 selects a LOCAL_ORDER_EXIST status and any other value a
            // LOCAL_ORDER_NOT_EXIST status, in the replenish or order family chosen by
            // isReplenishOrder.
            int orderStatus = GooglePayParamsParser.parseOrder(context, purchase, purchase.getProducts().get(0),
                    welvarenParams, Welvaren.getInstance().getSuid(), SdkConfig.getInstance().getServerId(),
                    Welvaren.getAccessToken().getToken());
            PayStatusEnum payStatus;
            if (orderStatus == 0) {
                //本地存在该订单
                if (isReplenishOrder) {
                    payStatus = PayStatusEnum.STATE_REPLENISH_LOCAL_ORDER_EXIST;
                } else {
                    payStatus = PayStatusEnum.STATE_ORDER_LOCAL_ORDER_EXIST;
                }
            } else {
                //本地不存在该订单
                if (isReplenishOrder) {
                    payStatus = PayStatusEnum.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST;
                } else {
                    payStatus = PayStatusEnum.STATE_ORDER_LOCAL_ORDER_NOT_EXIST;
                }
            }
            setStatus(payStatus);
            //赋值到ssjjsyParams
            welvarenParams.add("orderId", purchase.getOrderId());
            welvarenParams.add("productId", purchase.getProducts().get(0));
            // originalData and signature are the exact strings that SignatureVerifier checked
            // earlier.
            welvarenParams.add("originalData", purchase.getOriginalJson());
            welvarenParams.add("signature", purchase.getSignature());
        }
        return welvarenParams;
    }

    /**
     * Used on the normal purchase path. It builds the same price payload and signature as
     * submitReplenishOrder, but on parameters it creates itself with isReplenishOrder false.
     */
    private WelvarenParameters buildPayParams(ProductDetails skuDetails, Purchase purchase) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("original_get_money", skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            payload.put("original_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        WelvarenParameters welvarenParams = buildOrderParams(purchase, false);
        welvarenParams.add("payload", payload.toString());
        welvarenParams.add("payload_sig", SdkFacade.encodeHex(payload.toString() + SdkConfig.getInstance().getAppKey() + timestamp).toLowerCase());
        return welvarenParams;
    }

    /**
     * 将本次充值数据保存到本地处理模块
     *
     * @param context Context
     */
    private void saveOrderToDatabase(Context context) {
        // Reads the pending order from the static orderInfo, so startPay must have set it first;
        // startPurchase checks it for null before calling here.
        SdkFacade.logTag(TAG, "start save order into database....");
        String productId = orderInfo.getProductId();
        String mid = orderInfo.getServerId();
        String openId = orderInfo.getUserId();
        String roleId = orderInfo.getRoleId();
        String roleLevel = orderInfo.getRoleLevel();
        String pay = orderInfo.getToken();
        String did = orderInfo.getDid();

        String callback = orderInfo.getCallback();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = StringCipher.randomAlphanumeric(10);
        // Order matters: sign is computed from the plain callback and the raw nonce, and only
        // afterwards are callback and nonce replaced by the transformed forms that get stored.
        String sign = SdkFacade.encodeHex(SdkFacade.sign(mid + openId + pay + callback, nonce));
        callback = SdkFacade.sign(callback, nonce);
        nonce = StringCipher.decode(nonce);

        // This local GoogleProduct shadows the static orderInfo. The static order stays unchanged
        // and only the new copy is saved.
        GoogleProduct orderInfo = new GoogleProduct(productId, mid, openId, roleId, roleLevel, pay,
                did, callback, timestamp, nonce, sign);
        PaymentOrderDatabase.getInstance(context).save(orderInfo);
    }

    /**
     * Receives exchangeCode results for promotional purchases that have no order id. A Purchase
     * result is consumed, relaunching the current order only when payMode is "0". A failure is
     * only logged, so the promo purchase stays unconsumed for a later recovery pass.
     */
    private final PromoCallback purchaseListener = new PromoCallback() {
        @Override
        public void onSuccess2(Object data) {
            if (data instanceof Purchase) {
                SdkFacade.logTag(TAG, "获取道具成功...");
                Purchase purchase = (Purchase) data;
                //验证成功消耗已领取真实商品
                consumePurchase(purchase, "0".equals(payMode));
            }

        }

        @Override
        public void onFailure2(String msg) {
            SdkFacade.logTag(TAG, "获取道具失败：" + msg);
        }
    };

    /**
     * Result of connectService: onSuccess once Play is connected, or onFailed when setup returns a
     * code that is not OK.
     */
    private interface ConnectCallback {
        void onSuccess();

        void onFailed();
    }

    private interface ProductDetailsCallback {
        void onProductDetails(ProductDetails productDetails);

        void onFailed();
    }

    /**
     * onSuccess receives a raw List holding Purchase objects, which replenishOrders takes as
     * List<Purchase> without a check.
     */
    private interface UnconsumedCallback {
        void onSuccess(List purchases);

        void onEmpty();

        void onFailed();
    }

    /**
     * sendPurchaseOrder always passes an empty string to onFailure.
     */
    private interface OrderCallback {
        void onPurchased(Purchase purchase);

        void onFailure(String msg);
    }

    private void setStatus(PayStatusEnum status) {
        this.status = status;
        SdkFacade.logTag(TAG, "Current Status = " + this.status.value());
    }

    @Override
    public void release() {
        // The connection is ended only if it is ready. The client and context are then dropped, so
        // startPay and init do nothing until queryOrder builds a new client.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        PaymentOrderDatabase.getInstance(context).close();
        billingClient = null;
        context = null;
    }

    @Override
    public void queryOrder(Context context, String cpOrderId) {
        // Must come before startPay and init. It stores the order id used for signature checks and
        // builds the client with PurchasesListener and pending one-time purchases enabled. With a
        // null context the id is still stored, but the client is left as it was.
        this.context = context;
        BasePayHelper.lastOrderId = cpOrderId;
        if (context != null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new PurchasesListener())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();
        }
    }
}
