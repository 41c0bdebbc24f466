/*
 * Wraps the Samsung in-app purchase helper as one shared instance. init() must run before pay(),
 * which otherwise only logs a warning. pay() checks the product, packs the order context into a
 * pass-through string and starts a purchase. A result whose pass-through matches and is consumable
 * is reported to the server's /pay/samsung endpoint on a background thread, and only a "0" code
 * from the server leads to consuming the item and reporting success. Error code -1002 instead
 * starts a scan of owned items, and each consumable one is reported the same way. The callback
 * stored by the latest pay() call receives the results of all these paths.
 */
package com.welvaren.kr.pay.samsung;

import app.helper.ThreadUtils;
import app.helper.ToastUtils;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;

import app.core.MetaDataReader;
import app.core.SdkConfig;
import app.core.StateFlag;

import java.util.ArrayList;

import sdk.api.SdkFacade;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayCallback;
import pay.PayManager;

public class SamsungPay {
  private IapHelper iapHelper;
  private Context context;
  /**
   * Becomes true only after the helper and context are stored, so pay() and init() can rely on
   * both once it is set.
   */
  private boolean initialized = false;
  /**
   * Replaced on every pay() call, so results from an earlier purchase or from the owned-item scan
   * go to the most recent caller's callback.
   */
  private SsjjPurchaseCallBack purchaseCallBack;

  private SamsungPay() {}

  /**
   * The JVM creates an enum constant once and under class-initialisation locking, so getInstance()
   * returns the same SamsungPay to every thread without explicit synchronisation.
   */
  private enum Singleton {
    INSTANCE;

    private SamsungPay singleton;

    Singleton() {
      singleton = new SamsungPay();
    }

    public SamsungPay getInstance() {
      return singleton;
    }
  }

  public static SamsungPay getInstance() {
    return Singleton.INSTANCE.getInstance();
  }

  public void pay(final SsjjProduct params) {
    if (!isInitialized()) {
      SdkFacade.logWarning("has not init samsung sdk ");
      return;
    }
    // The callback is stored before validation so that an invalid product can still be reported to
    // it; with null params it stays null and notifyResult stays silent.
    purchaseCallBack = params == null ? null : params.getPurchaseCallBack();
    if (!isValidProduct(params)) {
      ToastUtils.showToast(context, "传入支付参数错误...");
      notifyResult(context, false, "传入支付参数错误...");
      return;
    }
    // Pass-through parameter carries the order context, split by "_SSJJ_" when the order is sent
    final String paymentId =
        params.getMarketItemID()
            + "_"
            + System.currentTimeMillis()
            + "_SSJJ_"
            + params.getCallbackInfo()
            + "_SSJJ_"
            + Welvaren.getAccessToken().getToken()
            + "_SSJJ_"
            + params.getServerID()
            + "_SSJJ_"
            + params.getRoleId();
    // The pass-through string is also passed to the result handler for matching. For item "g1",
    // time 1234, callback info "cb", token "tk", server "s1" and role "r9" it reads
    // "g1_1234_SSJJ_cb_SSJJ_tk_SSJJ_s1_SSJJ_r9", which parsePassThroughParam later splits back
    // into its fields.
    iapHelper.startPayment(
        params.getMarketItemID(),
        paymentId,
        true,
        new OnPaymentListener() {
          @Override
          public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVO) {
            SdkFacade.logWarning(
                "onPayment errorVo code ："
                    + errorVo.getErrorCode()
                    + ",msg:"
                    + errorVo.getErrorString()
                    + ",purchaseVO:"
                    + purchaseVO);
            handlePaymentResult(errorVo, purchaseVO, paymentId);
          }
        });
  }

  /**
   * Only the server ID and market item ID are required; callback info and role ID may be empty.
   */
  private boolean isValidProduct(SsjjProduct product) {
    if (product == null) {
      return false;
    }
    if (TextUtils.isEmpty(product.getServerID())) {
      return false;
    }
    if (TextUtils.isEmpty(product.getMarketItemID())) {
      return false;
    }
    return true;
  }

  /**
   * Called only after the server has accepted the order. Each item's outcome is logged and no
   * purchase callback is notified, so consume failures never reach the caller.
   */
  private void consumeItems(final String purchaseId) {
    iapHelper.consumePurchasedItems(
        purchaseId,
        new OnConsumePurchasedItemsListener() {
          @Override
          public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList list) {
            String result = "";
            // Error code 0 means success here, as in every SDK result check in this class.
            if (errorVo.getErrorCode() == 0) {
              if (list == null) {
                return;
              }
              try {
                SdkFacade.logWarning("start consume... count = " + list.size());
                // The raw list is cast per element; a wrong element type throws
                // ClassCastException, which the catch below turns into a logged failure.
                for (ConsumeVo vo : (ArrayList<ConsumeVo>) list) {
                  if (vo.getStatusCode() == 0) {
                    SdkFacade.logWarning("onConsumePurchasedItems: consume success");
                  } else {
                    SdkFacade.logInfo("onConsumePurchasedItems: consume fail " + vo.dump());
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
                result = "consume failed：" + purchaseId;
                SdkFacade.logInfo(result);
              }
            } else {
              result =
                  "consume failed："
                      + purchaseId
                      + ",onConsumePurchasedItem: IAP_ERROR code["
                      + errorVo.getErrorCode()
                      + "], message["
                      + errorVo.getErrorString()
                      + "]";
              SdkFacade.logInfo(result);
            }
          }
        });
  }

  /**
   * Holds one purchase's identifiers, taken from an SDK value object plus the fields parsed from
   * its pass-through string.
   */
  private class PaymentInfo {
    String roleId;
    String serverId;
    String accessToken;
    String itemId;
    String callbackInfo;
    String paymentId;
    String purchaseId;
    String passThroughParam;

    /**
     * Index 0 holds the item ID and time and is skipped. For
     * "g1_1234_SSJJ_cb_SSJJ_tk_SSJJ_s1_SSJJ_r9" the result is callbackInfo "cb", accessToken "tk",
     * serverId "s1", roleId "r9". String.split drops trailing empty segments, so an empty role ID
     * leaves roleId null, and buildParameters then falls back to the configured value.
     */
    private void parsePassThroughParam(String param) {
      if (param != null && param.contains("_SSJJ_")) {
        String[] splits = param.split("_SSJJ_");
        int maxIndex = splits.length - 1;
        if (maxIndex >= 1) {
          callbackInfo = splits[1];
        }
        if (maxIndex >= 2) {
          accessToken = splits[2];
        }
        if (maxIndex >= 3) {
          serverId = splits[3];
        }
        if (maxIndex >= 4) {
          roleId = splits[4];
        }
      }
    }

    /**
     * Returns null for a null value object, which makes sendOrder return early.
     */
    private PaymentInfo fromOwnedProduct(OwnedProductVo vo) {
      if (vo != null) {
        this.paymentId = vo.getPaymentId();
        this.purchaseId = vo.getPurchaseId();
        this.itemId = vo.getItemId();
        this.passThroughParam = vo.getPassThroughParam();
        parsePassThroughParam(this.passThroughParam);
        return this;
      }
      return null;
    }

    private PaymentInfo fromPurchase(PurchaseVo vo) {
      if (vo != null) {
        this.paymentId = vo.getPaymentId();
        this.purchaseId = vo.getPurchaseId();
        this.itemId = vo.getItemId();
        this.passThroughParam = vo.getPassThroughParam();
        parsePassThroughParam(this.passThroughParam);
        return this;
      }
      return null;
    }
  }

  /**
   * Releases the helper only if init() created one.
   */
  public void dispose() {
    if (iapHelper != null) {
      iapHelper.dispose();
    }
  }

  /**
   * Role, server and token each prefer the value from the pass-through string and fall back to the
   * current SDK values when it is empty. A null paymentInfo yields an empty parameter set.
   */
  private WelvarenParameters buildParameters(Context context, PaymentInfo paymentInfo) {
    WelvarenParameters params = new WelvarenParameters();
    if (paymentInfo == null) {
      return params;
    }
    params.add(
        "role_id",
        TextUtils.isEmpty(paymentInfo.roleId) ? SdkConfig.getInstance().getRoleId() : paymentInfo.roleId);
    params.add(
        "serverId",
        TextUtils.isEmpty(paymentInfo.serverId)
            ? SdkConfig.getInstance().getServerId()
            : paymentInfo.serverId);
    params.add(
        "oauth_token",
        TextUtils.isEmpty(paymentInfo.accessToken)
            ? (Welvaren.getAccessToken() == null
                ? "OAUTH_TOKEN_PLACEHOLDER"
                : Welvaren.getAccessToken().getToken())
            : paymentInfo.accessToken);
    params.add("callback_info", paymentInfo.callbackInfo);
    // SdkConfig adds its own payment fields after the order-specific ones.
    SdkConfig.getInstance().addPaymentParams(context, params);
    String userId = "";
    // Target pay sends pay_way "2" with the target user's ID; otherwise pay_way is "1" and
    // target_info is empty.
    if (PayManager.getInstance().isTargetPay()) {
      params.add("pay_way", "2");
      userId = PayManager.getInstance().getTargetUserId();

    } else {
      params.add("pay_way", "1");
    }
    params.add("target_info", userId);
    return params;
  }

  /**
   * A successful payment is sent as an order only when the purchase exists, its pass-through
   * equals the string built in pay() and the item is consumable. Mismatches and a missing purchase
   * are reported as failures.
   */
  private void handlePaymentResult(ErrorVo errorVo, PurchaseVo purchaseVO, String passThroughParam) {
    if (errorVo != null && errorVo.getErrorCode() == 0) {
      String result = "";
      if (purchaseVO != null) {
        SdkFacade.logWarning("handlePaymentResult: " + purchaseVO.dump());
        if (passThroughParam != null && passThroughParam.equals(purchaseVO.getPassThroughParam())) {
          SdkFacade.logWarning("handlePaymentResult: passThroughParam is matched");
          if (purchaseVO.getIsConsumable()) {
            sendOrder(new PaymentInfo().fromPurchase(purchaseVO));
          }
        } else {
          result = "passThroughParam is mismatched";
          notifyResult(context, false, "passThroughParam is mismatched...");
          SdkFacade.logInfo(result);
        }
      } else {
        result = "purchaseVo is null";
        notifyResult(context, false, "purchaseVo is null...");
        SdkFacade.logInfo(result);
      }
    }
    // This check runs after the success branch rather than instead of it. A null error object
    // reports failure, and code -1002 starts the owned-item scan.
    if (errorVo == null) {
      notifyResult(context, false, "purchaseVo is null...");
    } else if (errorVo.getErrorCode() == -1002) {
      restoreUnconsumedPayments();
    }
  }

  /**
   * Test mode is chosen when StateFlag.isEnabled() is true. If the helper throws, initialized
   * stays false, so a later init() call tries again.
   */
  public void init(Context context) {
    if (isInitialized()) {
      SdkFacade.logWarning("smsung sdk has init ");
      return;
    }
    try {
      HelperDefine.OperationMode operationMode;
      if (StateFlag.isEnabled()) {
        operationMode = HelperDefine.OperationMode.OPERATION_MODE_TEST;
      } else {
        operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
      }
      iapHelper = IapHelper.getInstance(context);
      this.context = context;
      iapHelper.setOperationMode(operationMode);
      initialized = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Server acceptance consumes the purchase by its purchase ID and then reports success; a server
   * failure is only logged.
   */
  private void sendOrder(final PaymentInfo info) {
    if (info == null) {
      return;
    }
    sendOrder(
        context,
        info,
        new PayCallback() {
          @Override
          public void onResult(Object object) {
            if (object != null) {
              if (object instanceof PaymentInfo) {
                consumeItems(((PaymentInfo) object).purchaseId);
                notifyResult(context, true, "");
              }
            }
          }

          @Override
          public void onResult(String result) {
            SdkFacade.logInfo(
                "send order failed ：" + result + ",purchaseVo:" + info.itemId);
          }
        });
  }

  /**
   * Does nothing without a stored callback. Results are posted through runOnUiThread rather than
   * run on the calling thread.
   */
  private void notifyResult(final Context context, final boolean success, final String message) {
    if (purchaseCallBack != null) {
      ThreadUtils.runOnUiThread(
          context,
          new Runnable() {
            @Override
            public void run() {
              if (success) {
                purchaseCallBack.onPurchaseSuccess();
              } else {
                purchaseCallBack.onPurchaseFailure(message);
              }
            }
          });
    }
  }

  /**
   * Runs on a new thread because MetaDataReader.request is called synchronously. The PayCallback
   * therefore runs on that worker thread, and notifyResult moves the result to the UI thread.
   */
  private void sendOrder(
      final Context context, final PaymentInfo paymentInfo, final PayCallback payCallback) {
    if (context == null || paymentInfo == null) {
      return;
    }

    Thread thread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                final WelvarenParameters params = buildParameters(context, paymentInfo);
                // The server receives the purchase ID as receipt_data, the payment ID as
                // transaction_id and the item ID as product_id.
                params.add("receipt_data", paymentInfo.purchaseId);
                params.add("transaction_id", paymentInfo.paymentId);
                params.add("product_id", paymentInfo.itemId);
                String senderUrl = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/samsung";
                String response =
                    MetaDataReader.request(context, senderUrl, "GET", params, null);
                SdkFacade.logWarning("samsung response : " + response);
                if (response != null) {
                  try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "code" is absent, and the callback then
                    // receives "error".
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                      if (payCallback != null) {
                        payCallback.onResult(paymentInfo);
                      }
                    } else {
                      if (payCallback != null) {
                        payCallback.onResult("code:" + code);
                      }
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                    if (payCallback != null) {
                      payCallback.onResult("error");
                    }
                  }
                } else {
                  if (payCallback != null) {
                    payCallback.onResult("response is empty");
                  }
                }
              }
            });
    thread.start();
  }

  private boolean isInitialized() {
    return initialized;
  }

  /**
   * Fetches owned products of type "item" and sends each consumable one through the same order
   * path as a fresh purchase, so each item the server accepts is consumed. A failed query is not
   * reported.
   */
  private void restoreUnconsumedPayments() {
    if (iapHelper != null) {
      iapHelper.getOwnedList(
          "item",
          new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList arrayList) {
              if (errorVo != null && errorVo.getErrorCode() == 0) {
                if (arrayList != null) {
                  for (Object object : arrayList) {
                    OwnedProductVo vo = (OwnedProductVo) object;
                    SdkFacade.logWarning("loadAndConsumeNonConsumablePayment: " + vo.dump());
                    if (vo.getIsConsumable()) {
                      PaymentInfo paymentInfo = new PaymentInfo().fromOwnedProduct(vo);
                      sendOrder(paymentInfo);
                    }
                  }
                } else {
                  SdkFacade.logInfo(
                      "pay failed :" + errorVo.getErrorCode() + ",msg:" + errorVo.getErrorString());
                }
              }
            }
          });
    }
  }
}
