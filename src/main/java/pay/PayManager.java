/*
 * Routes in-game purchases to a billing backend chosen per product or by the type set in init,
 * holding the shared settings in one lazily created instance. Call init first: it stores the
 * activity, the default pay type and the public key, and starts the billing manager. pay checks
 * login and gift data, records the gift target on this instance, applies the level and backend
 * switches from PayApi to the TYPE_PAY_GOOGLE type, and then hands off to payByType, which calls
 * the matching backend. onDestroy releases the backends and drops the activity.
 */
package pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvaren.kr.pay.samsung.SamsungPay;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.wrapper.OneStoreWrapper;

import app.core.SdkConfig;
import app.payment.PaymentDialog;
import app.product.GoogleProduct;
import sdk.api.SdkFacade;
import theme.PayApi;

/**
 * Pay Manager
 */
public class PayManager {

	/**
	 * Replaced in payWithGoogle by a product's own key when that key is not blank; init passes the
	 * initial value to the billing manager.
	 */
	private String googlePublicKey;
    private volatile static PayManager instance;
    /**
     * Static, so it is shared by all callers; set only by init, used by pay as the fallback when a
     * product names no pay type, and by onDestroy to decide whether to release the TSTORE wrapper.
     */
    private static Welvaren.payType payType;
	private Activity activity;
    private String targetUserId = "";
    private boolean isGift = false;


    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static PayManager getInstance () {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void onDestroy() {
		billing.PayManager.getInstance().release();
        // The TSTORE wrapper is released only when init chose that type; the Samsung and dialog
        // cleanup below run whatever the type.
        if(Welvaren.payType.TYPE_PAY_TSTORE == payType) {
            SdkFacade.logError("WelvarenPayManager", "sdk onDestroy tstore");
            OneStoreWrapper.getInstance().release();
        }

        SamsungPay.getInstance().dispose();

		PaymentDialog.release();// onDestroy时，支付弹框实例释放回收。

		// Dropping the activity reference lets it be collected after it is destroyed; getActivity
		// returns null until init runs again.
		activity = null;
	}

	public void init(Activity activity, Welvaren.payType type, String googlePublicKey) {
		this.activity = activity;
		payType = type;
		this.googlePublicKey = googlePublicKey;
		// The billing manager starts here, so init must run before payWithGoogle calls continuePay
		// on it.
		billing.PayManager.getInstance().startPay(activity, this.googlePublicKey);
	}

	public void payWithGoogle(Activity activity, final SsjjProduct product) {
		if (product == null) {
			SdkFacade.logToFile(activity, "支付参数为空");
			return;
		}
		if (!SdkFacade.isBlankText(product.getGooglePublicKey())) {
			googlePublicKey = product.getGooglePublicKey();
		}

		// A gift needs a recipient: a null or empty target id ends the call after logging, before
		// any config is written.
		if ((product.isGift()) && (product.getTargetUserId() == null || product.getTargetUserId().equals(""))){
			SdkFacade.logToFile(activity, "未填写targetUserId.");
			return;
		}

        SdkFacade.logError("WelvarenPayManager", "TargetUserID = " + product.getTargetUserId()
                     + ",  Is Gift? = " + product.isGift());

        // These SdkConfig values are written before the empty server id is replaced below, so an
        // empty id is stored here as empty while the GoogleProduct gets "0".
        SdkConfig.getInstance().setServerId(product.getServerID());
        SdkConfig.getInstance().setRoleId(product.getRoleId());
        SdkConfig.getInstance().setTargetInfo(product.getTargetUserId());
        SdkConfig.getInstance().setTargetPay(product.isGift());

        // Replacing the id changes the caller's product object too.
        if("".equals(product.getServerID())) {
            product.setServerID("0");
        }

        GoogleProduct pd = new GoogleProduct();
		pd.setProductId(product.getMarketItemID());
		pd.setServerId(product.getServerID());
		pd.setRoleId(product.getRoleId());
		pd.setRoleLevel(product.getRoleLevel());
		pd.setCallback(product.getCallbackInfo());
		// User id and token come from the logged-in Welvaren session, not from the product.
		pd.setUserId(Welvaren.getInstance().getSuid());
		pd.setToken(Welvaren.getInstance().getToken());
		pd.setDid(SdkConfig.getInstance().getDid());
		billing.PayManager.getInstance().continuePay(activity, pd);
	}

    /**
     * Only the three listed types start a purchase; any other value, including null, returns
     * without doing anything. The Samsung backend is initialised with the activity on every call
     * before paying.
     */
    public void payByType(Activity activity, SsjjProduct pdt, Welvaren.payType type) {
        if(Welvaren.payType.TYPE_PAY_GOOGLE == type) {
            this.payWithGoogle(activity, pdt);
        } else if(Welvaren.payType.TYPE_PAY_TSTORE == type) {
            OneStoreWrapper.getInstance().purchase(activity, pdt);
        } else if(Welvaren.payType.TYPE_PAY_SAMSUNG == type) {
            SamsungPay.getInstance().init(activity);
            SamsungPay.getInstance().pay(pdt);
        }
    }

    public void pay(Activity activity, final SsjjProduct pdt) {


        String targetUserId = pdt.getTargetUserId();

        SdkConfig.getInstance().setRoleId(pdt.getRoleId());
        SdkConfig.getInstance().setServerId(pdt.getServerID());

        // An empty access token means no login, so the user sees a toast and no purchase starts.
        if (TextUtils.isEmpty(Welvaren.getAccessToken().getToken())) {
            Toast.makeText(activity, "未登陆成功,不能支付，请调用登陆接口", Toast.LENGTH_SHORT).show();
            return;
        }

        if ((pdt.isGift()) && (targetUserId == null || targetUserId.equals(""))){
            Toast.makeText(activity, "未填写targetUserId.", Toast.LENGTH_SHORT).show();
            SdkFacade.logError("WelvarenPayManager", "未填写targetUserId.");
            return;
        }

        SdkFacade.logError("WelvarenPayManager", "TargetUserID = " + pdt.getTargetUserId()
                + ",  Is Gift? = " + pdt.isGift());

        // Stored on this shared instance so later isGift and getTargetUserId calls see the values
        // of the most recent pay call that got this far.
        this.setTargetUserId(targetUserId);
        this.setGift(pdt.isGift());



        Welvaren.payType paymentType;

        // A pay type on the product wins over the default from init; for example a product set to
        // TYPE_PAY_TSTORE skips the level and switch checks below even when init chose
        // TYPE_PAY_GOOGLE.
        if(pdt.getPayType() != null) {
            paymentType = pdt.getPayType();
        } else {
            paymentType = payType;
        }

        if (paymentType == payType.TYPE_PAY_GOOGLE) {
            boolean isLevelReach = false;// 是否达到等级
            // The level counts only when it is non-empty and all digits; for example "30" against
            // a threshold of 20 from getSessionState sets isLevelReach, while "Lv30" leaves it
            // false. A digit string too long for an int makes parseInt throw.
            if (!TextUtils.isEmpty(pdt.getRoleLevel()) && TextUtils.isDigitsOnly(pdt.getRoleLevel())) {
                int level = Integer.parseInt(pdt.getRoleLevel());
                if (level >= PayApi.getSessionState()) {
                    isLevelReach = true;
                }

                SdkFacade.logWarning("是否达到第三方开启等级："+isLevelReach+", 当前等级："+pdt.getRoleLevel()+", "
                        + "第三方开启等级："+PayApi.getSessionState());
            }
            // Verified and level reached leads to startPay when isSessionActive is true, otherwise
            // to startThirdPay; in every other case an inactive session ends the call with no
            // purchase and an active one falls through to payByType.
            if(PayApi.isSessionVerified() && isLevelReach){ // 后台控制且满足各自条件

                if (PayApi.isSessionActive()){
                    SdkFacade.logWarning("开启官方+第三方充值");
                    PayApi.startPay(activity, pdt, paymentType); // 官方第三方同时开启的逻辑
                    return;

                }else{
                    SdkFacade.logWarning("不开启官方充值，仅开启第三方充值");
                    PayApi.startThirdPay(activity, pdt); // 仅开启第三方的逻辑
                    return;
                }

            }else{
                SdkFacade.logWarning("不开启第三方充值，等级控制:"+isLevelReach+",后台控制："+PayApi.isSessionVerified());

                if (!PayApi.isSessionActive()){
                    SdkFacade.logWarning("关闭充值");
                    return; // 关闭充值的逻辑
                }

                SdkFacade.logWarning("仅开启官方充值");
            }

        }

        this.payByType(activity, pdt, paymentType);
    }

    private void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    private void setGift(boolean gift) {
        isGift = gift;
    }


    public boolean isGift() {
        return isGift;
    }

    /**
     * A gift is paid for the target user, so it is a targeted payment.
     */
    public boolean isTargetPay() {
        return isGift;
    }

    public Activity getActivity() {
        return activity;
    }

    public Welvaren.payType getPayType() {
        return payType;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

}
