/*
 * Bridges the FN SDK adapter contract onto the Welvaren SDK for a Korean build. init runs on the
 * UI thread: it sets language and splash, picks debug or release mode, applies custom config and
 * region, tries to register an init callback by reflection, then calls Welvaren init. Whether init
 * success is reported at once or later from that callback depends on that registration. login and
 * switchUser both turn the SDK's result Bundle into an SsjjFNUser through toUser and copy uid and
 * name into instance fields and SsjjKrUser, which the role log methods later read. pay can show a
 * notice dialog first; koreaPay then takes the market item id from a packed productId string
 * chosen by the configured store.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.open.LangHelper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.exception.WelvarenException;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adapter mapping FN SDK calls onto the Welvaren SDK: login, switch, pay, role logs and lifecycle.
 * Role and server ids are kept in statics shared across instances.
 */
public class FNAdapterKorea extends SsjjFNAdapter {

    /**
     * Store used for purchases. init sets it from FNConfigKorea.payType and keeps the current
     * value when the string matches no known name. koreaPay resets it on every purchase through
     * getPayType, which falls back to Google instead.
     */
    public static Welvaren.payType payType_2 = Welvaren.payType.TYPE_PAY_GOOGLE;
    public static String serverId = "";
    public static String roleId = "";
    /**
     * Written by toUser from the bundle's "autoStr" key on every login or switch, so it always
     * holds the latest account's value.
     */
    public static String autoStr = "";

    /**
     * Set by init and login. showPlatformExitDialog and logEnterGame read it, so one of those two
     * must have run before either is called.
     */
    private Activity mActivity;
    private String mUid;
    private String mUserName;

    /**
     * Compared case-sensitively against FNConfigKorea.region in init to decide whether to call
     * setRegionAsKorea.
     */
    private final String REGION_KOREA = "korea";

    private String mServerName = "";
    private String mRoleName = "";
    private String mRoleLevel = "";

    /**
     * Filled by the order callback in koreaPay as the order id plus "_" plus the product's uid.
     * For example, orderId "A1" and uid "u9" give "A1_u9".
     */
    private String mFNSDKOrderId = "";

    private SsjjFNUserListener mUserListener;

    /**
     * Copies the Korea ids into the shared FNConfig, so toUser's fnpid and fngid values come from
     * FNConfigKorea.
     */
    FNAdapterKorea(){
        FNConfig.fn_gameId = FNConfigKorea.fn_gameId;
        FNConfig.fn_platformId = FNConfigKorea.fn_platformId;
        FNConfig.fn_platformTag = FNConfigKorea.fn_platformTag;
    }

    @Override
    public boolean isSurportFunc(String funcName) {
        // The test and release lists are the same, so isTest does not change the answer. Only
        // switchUser and the platform exit dialog are offered to isIn.
        String[] fnNames = new String[0];
        if(FNConfigKorea.isTest) {
            fnNames = new String[]{SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog};
        } else {
            fnNames = new String[]{SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog};
        }
        return isIn(funcName, fnNames);
    }


    @Override
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        // Claims the permission-result call by returning true but does nothing with it. Every
        // other function name returns false.
        if(TextUtils.equals("onRequestPermissionsResult", funcName)) {
            return true;
        }
        return false;
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {

        // All of init runs inside this Runnable, so init returns before the SDK is set up and the
        // listener fires later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                SsjjFNLang.setLang(SsjjFNLangKR.class);
                SsjjFNSplashManager.showSplash(activity);

                // Debug or release mode is chosen before any other Welvaren call in this method.
                if(FNConfigKorea.isTest) {
                    Welvaren.debug();
                } else {
                    Welvaren.release();
                }
                // Custom config and region are applied before Welvaren init is called further down.
                initCustomConfig(activity);

                // TextUtils.equals makes a null or differently cased region skip the Korea
                // setting.
                if(TextUtils.equals(REGION_KOREA, FNConfigKorea.region)) {
                    Welvaren.setRegionAsKorea();
                }
                // True only when the SDK accepted the reflective init listener; in that case,
                // success or failure is reported from that callback and not below.
                boolean isOldSdk = setKrSdkInitListener(activity, initListener);

                // A payType string outside these three names leaves payType_2 at its current
                // value, which starts as Google.
                if(TextUtils.equals(FNConfigKorea.payType,"google")){
                    payType_2 = Welvaren.payType.TYPE_PAY_GOOGLE;
                }else if(TextUtils.equals(FNConfigKorea.payType,"oneStore")){
                    payType_2 = Welvaren.payType.TYPE_PAY_TSTORE;
                }else if(TextUtils.equals(FNConfigKorea.payType,"samsung")){
                    payType_2 = Welvaren.payType.TYPE_PAY_SAMSUNG;
                }

                // Runs after the config, region and listener steps above, so the SDK is set up
                // with all of them when init starts.
                Welvaren.getInstance().init(activity,FNConfigKorea.clientId,FNConfigKorea.clientKey,payType_2,FNConfigKorea.platformId,FNConfigKorea.googlepublicKey);

                // Without the callback, the app-open log and onSucceed are sent right after init
                // returns, and onFailed is never called from here.
                if (!isOldSdk) {
                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                    if (null != initListener) {
                        initListener.onSucceed();
                    }
                }
            }
        });
    }

    /**
     * Passes a one-entry map holding only the domain name. init calls this before Welvaren init.
     */
    private void initCustomConfig(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("domainName", FNConfigKorea.domainName);// 设置域名
        Welvaren.getInstance().initCustomConfig(context, map);
    }

    /**
     * Looks up setInitListener(SsjjHaiWaiListener) by reflection, so this code also links against
     * SDK builds that lack it. Any exception, such as NoSuchMethodException, is swallowed, and the
     * method returns false. It returns true only when both lookup and invoke succeed.
     */
    private boolean setKrSdkInitListener(final Activity activity, final SsjjFNInitListener initListener) {
        boolean result = false;
        try {
            Welvaren welvaren = Welvaren.getInstance();
            Method method = welvaren.getClass().getMethod("setInitListener", SsjjHaiWaiListener.class);

            method.invoke(welvaren, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int status, String result, SsjjHaiWaiParams ssjjHaiWaiParams) {
                    // Status 0 means success, and any other value is a failure. Both branches log
                    // app open before notifying the listener.
                    if (status == 0){
                        //初始化成功
                        LogUtil.i("初始化韩国sdk成功，result：" + result);

                        try {
                            // All four getString calls run before any putExtData call. A missing
                            // key throws and skips all four ext values, but success is still
                            // reported after the catch.
                            JSONObject jsonObject = new JSONObject(result);
                            String gaid = jsonObject.getString("gaid");
                            String afuid = jsonObject.getString("afuid");
                            String did = jsonObject.getString("did");
                            String sdkver = jsonObject.getString("version");

                            FNLog2Manager.getInstance().putExtData("did", did);
                            // The SDK's gaid and afuid are stored under the generic keys rawlog2
                            // and rawlog3.
                            FNLog2Manager.getInstance().putExtData("rawlog2", gaid);
                            FNLog2Manager.getInstance().putExtData("rawlog3", afuid);
                            FNLog2Manager.getInstance().putExtData("sdkver", sdkver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SsjjFNLogManager.getInstance().logAppOpen(activity);
                        if (null != initListener) {
                            initListener.onSucceed();
                        }
                    } else {
                        LogUtil.e("初始化失败...");
                        SsjjFNLogManager.getInstance().logAppOpen(activity);
                        if (null != initListener) {
                            initListener.onFailed("初始化失败...");
                        }
                    }
                }
            });
            result = true;
        } catch(Exception e) {

        }

        return result;
    }

    @Override
    public void login(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The FN before-login log is sent first, then the SDK's own before-login log, then
                // authorize opens the login flow.
                SsjjFNLogManager.getInstance().logBeforeLogin();

                mActivity = activity;
                Welvaren.getInstance().activityBeforeLoginLog();
                Welvaren.getInstance().authorize(activity, new WelvarenDialogListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // toUser takes the uid from the bundle's "suid" value. A missing key gives
                        // an empty uid, not null.
                        SsjjFNUser normalUser = toUser(bundle);
                        mUid = normalUser.uid;
                        mUserName = normalUser.name;

                        // SsjjKrUser keeps a static copy of the account, which exit clears.
                        SsjjKrUser.uid = normalUser.uid;
                        SsjjKrUser.username = normalUser.name;

                        // mUserListener is read when the callback fires, so results are dropped
                        // only if no listener has been set by then.
                        if(null!=mUserListener){
                            mUserListener.onLoginSucceed(normalUser);
                        }
                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {
                        if(mUserListener!=null){
                            mUserListener.onLoginFailed("login exception： " + e.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(mUserListener!=null){
                            mUserListener.onLoginCancel();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void switchUser(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // One listener serves both SDK paths below. Success reports onSwitchUser, while
                // errors and cancel reuse the login failure and cancel callbacks.
                WelvarenDialogListener listener = new WelvarenDialogListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        SsjjFNUser normalUser = toUser(bundle);
                        mUid = normalUser.uid;
                        mUserName = normalUser.name;

                        SsjjKrUser.uid = normalUser.uid;
                        SsjjKrUser.username = normalUser.name;

                        if(null!=mUserListener){
                            mUserListener.onSwitchUser(normalUser);
                        }
                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {
                        if(mUserListener!=null){
                            mUserListener.onLoginFailed("switch exception： " + e.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(mUserListener!=null){
                            mUserListener.onLoginCancel();
                        }
                    }
                };
                // Newer SDKs are called through RefUtil by reflection, so this class still
                // compiles against SDKs without switchUser(Activity, WelvarenDialogListener).
                if (isNewKrSdk()) {
                    if (activity != null) {
                        Object object = RefUtil.invokeStatic("com.welvaren.open.Welvaren", "getInstance", new Class[0], new Object[0]);
                        RefUtil.invoke(object, "switchUser", new Class[]{Activity.class, WelvarenDialogListener.class}, new Object[]{activity, listener});
                    }
                } else {
                    // Older SDKs have no switchUser method, so switchUserOld does the same job
                    // with the older calls.
                    switchUserOld(activity, listener);
                }

            }
        });
    }

    /**
     * Probes for switchUser(Activity, WelvarenDialogListener); its absence is logged as an SDK below
     * 3.50.
     */
    private boolean isNewKrSdk() {
        boolean result = false;
        try {
            Welvaren.class.getMethod("switchUser", Activity.class, WelvarenDialogListener.class);
            result = true;
        } catch(Exception e) {
            LogUtil.i("3.50 以下 Kr sdk");
        }
        return result;
    }

    private void switchUserOld(Activity activity, WelvarenDialogListener listener) {
        // Clears the SDK's local data before authorize runs again with the same listener.
        Welvaren.getInstance().cleanLocalData();

        Welvaren.getInstance().authorize(activity, listener);
    }

    /**
     * Every getString call uses an empty-string default, so absent keys become "" and never null
     * in the JSON or the user.
     */
    private SsjjFNUser toUser(Bundle data) {

        String targetServerId = data.getString("targetServerId", "");
        String access_token = data.getString("access_token", "");
        String suid = data.getString("suid", "");
        String name = data.getString("username", "");
        autoStr = data.getString("autoStr", "");
        String timestamp = data.getString("timestamp", "");
        String signStr = data.getString("signStr", "");
        String suidSignStr = data.getString("suidSignStr", "");
        String randstatus = data.getString("randstatus", "");

        // 绑定状态：bindstatus
        String bindstatus = data.getString("bindstatus", "");
        String expires_in = data.getString("expires_in", "");
        String didauth = data.getString("didauth", "");
        String fromRegister = data.getString("fromRegister", "");

        // ext carries the session fields (suid, username, timestamp, both signatures, target
        // server, token, fromRegister) plus the FN platform and game ids as one JSON string.
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("suid", suid);
            extObject.put("username", name);
            extObject.put("timestamp", timestamp);
            extObject.put("signStr", signStr);
            extObject.put("suidSignStr", suidSignStr);
            extObject.put("targetServerId", targetServerId);
            extObject.put("access_token", access_token);
            extObject.put("fromRegister", fromRegister);

            extObject.put("fnpid", FNConfig.fn_platformId);
            extObject.put("fngid", FNConfig.fn_gameId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        SsjjFNUser normalUser = new SsjjFNUser();
        normalUser.uid = suid;
        normalUser.name = name;

        normalUser.ext = extObject.toString();
        return normalUser;
    }

    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the notice is on, the purchase starts only from the confirm button. The
                // cancel button has no handler, so the pay listener gets no callback in that case.
                if (FNConfigKorea.showPayHintDialog) {
                    //유의사항：결제 후 결제 취소는 불가능합니다。
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("결제 후 결제 취소는 불가능합니다.");
                    builder.setTitle("유의사항");
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            koreaPay(activity, productInfo, listener);
                        }
                    });
                    builder.setNegativeButton("취소", null);
                    builder.create().show();
                } else {
                    koreaPay(activity, productInfo, listener);
                }
            }
        });
    }

    private void koreaPay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {

        // The store is worked out again for each purchase from config, so init's earlier choice
        // does not apply here.
        payType_2 = getPayType();

        String callbackInfo = productInfo.callbackInfo;

        // With FN server access, getOrderId is asked for an order id. The line below then builds
        // callbackInfo from whatever mFNSDKOrderId holds at that moment.
        if(FNConfigKorea.needAccessFNServer) {
            // 需要接入FNServer服务器，先请求FNOrder
            SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener() {
                @Override
                public void onException(SsjjFNException e) {
                    Log.d("mFNSDKOrderId",e.getMessage());
                }

                @Override
                public void onCompleted(Bundle orderInfo) {
                    mFNSDKOrderId = orderInfo.getString("orderId") + "_" + productInfo.uid;
                }
            });
            // Example: mFNSDKOrderId "A1_u9" and callbackInfo "cb" give "A1_u9SSJJcb".
            callbackInfo = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;
        }
        SsjjProduct product = new SsjjProduct();

        // googleItemId@@oneStoreItemId@@adminItemId[@@samsungItemId]
        String[] array = productInfo.productId.split("\\@\\@");

        // A non-empty admin id in the third part is needed for every store. Without it, the
        // failure listener fires and nothing is bought.
        if(array.length >= 3 && !TextUtils.isEmpty(array[2])) {

            String productId = "";
            String adminItemId =  array[2];
            String marketItemId = "";
            // Google uses the first part as the market item id and attaches the Google public key
            // from config.
            if(payType_2 == Welvaren.payType.TYPE_PAY_GOOGLE) {
                // 谷歌应用内商品ID productId注意此处的productId不是游戏内的productId
                if(!TextUtils.isEmpty(array[0])) {
                    marketItemId = array[0];
                } else {
                    onPurchaseFailure(listener, "productId error!");
                    return;
                }
                // 谷歌支付公钥
                product.setGooglePublicKey(FNConfigKorea.googlepublicKey);
                productId = marketItemId;
            } else if(payType_2 == Welvaren.payType.TYPE_PAY_TSTORE) {
                // OneStore uses the second part. The OneStore public key is set only when the new
                // SDK mode is on.
                if(!TextUtils.isEmpty(array[1])) {
                    marketItemId = array[1];
                } else {
                    onPurchaseFailure(listener, "productId error!");
                    return;
                }
                product.setMarketAppID(FNConfigKorea.oneStoreAppId);
                product.setUseNewWay(FNConfigKorea.isUseNewSdk);
                if (FNConfigKorea.isUseNewSdk) {
                    product.setOneStorePublicKey(FNConfigKorea.oneStorePubliKey);
                }
                productId = marketItemId;
            } else if(payType_2 == Welvaren.payType.TYPE_PAY_SAMSUNG) {
                // Samsung needs a fourth non-empty part, so a three-part productId always fails
                // for that store.
                if(array.length >= 4 && !TextUtils.isEmpty(array[3])) {
                    marketItemId = array[3];
                } else {
                    onPurchaseFailure(listener, "productId error!");
                    return;
                }
                productId = marketItemId;
            }

            LogUtil.i( "productId: " + productId);
            LogUtil.i( "Admin item id: " + adminItemId);

            // The same callbackInfo string is passed both as callback info and as extra message.
            product.setProductName(productInfo.productName);
            product.setAdminItemID(adminItemId);
            product.setMarketItemID(productId);
            product.setPrice(productInfo.price);
            product.setServerID(productInfo.serverId);
            product.setRoleId(productInfo.roleId);
            product.setRoleLevel(productInfo.level);
            product.setCallbackInfo(callbackInfo);
            product.setExtraMsg(callbackInfo);
            // Purchases are never gifts, so the target user id stays empty.
            product.setGift(false); // 是否赠送
            product.setTargetUserId(""); // 赠送用户 id
            product.setPayType(payType_2);
            // The SDK's three purchase outcomes map one-to-one onto the FN pay listener, and each
            // is skipped when the listener is null.
            product.setPurchaseCallBack(new SsjjPurchaseCallBack() {

                @Override
                public void onPurchaseSuccess() {
                    if(listener != null){
                        listener.onSucceed();
                    }
                }


                @Override
                public void onPurchaseFailure(String msg) {
                    if(listener != null){
                        listener.onFailed(msg);
                    }
                }


                @Override
                public void onPurchaseCancel() {
                    if(listener != null){
                        listener.onCancel();
                    }
                }
            });
            Welvaren.getInstance().purchase(activity,product);

        } else {
            onPurchaseFailure(listener, "productId error!");
            return;
        }
    }

    /**
     * Null-safe failure report shared by every productId error path in koreaPay.
     */
    private void onPurchaseFailure(SsjjFNPayListener listener, String err) {
        if(listener != null){
            listener.onFailed(err);
        }
    }

    /**
     * Same name-to-store mapping as init, but any unknown name gives Google. Matching is
     * case-sensitive, so "Google" also falls back to Google by default, and "Samsung" gives Google
     * too.
     */
    private Welvaren.payType getPayType() {
        Welvaren.payType pType = Welvaren.payType.TYPE_PAY_GOOGLE;
        switch(FNConfigKorea.payType) {
            case "google":
                pType = Welvaren.payType.TYPE_PAY_GOOGLE;
                break;
            case "oneStore":
                pType = Welvaren.payType.TYPE_PAY_TSTORE;
                break;
            case "samsung":
                pType = Welvaren.payType.TYPE_PAY_SAMSUNG;
                break;
            default:
                break;
        }
        return pType;
    }

    @Override
    public void logout(final Activity activity) {

        // Only the base logout and the user listener are called. No Welvaren logout happens, and
        // the stored uid is kept.
        super.logout(activity);

        if(mUserListener != null) {
            mUserListener.onLogout();
        }

    }

    @Override
    public void logLoginFinish(String uid) {

        // Only a non-blank uid replaces the stored one, but the FN log still gets the uid exactly
        // as passed, even null or blank.
        if(uid!=null&&uid.trim().length()>0){
            mUid = uid;
            SsjjKrUser.uid = uid;
        }

        SsjjFNLogManager.getInstance().logLoginFinish(uid);
    }

    @Override
    public void logSelectServer(String level, String serverId, String serverName) {

        // Only the level is stored. The server id and name are passed to the FN log and not saved
        // here.
        mRoleLevel = level;

        SsjjFNLogManager.getInstance().logSelectServer(level, mUid, serverId, serverName);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {

        // Role and server ids go into statics shared by all instances, and name and server name go
        // into fields. logRoleLevel later reads both.
        FNAdapterKorea.roleId = roleId;
        mRoleName = roleName;
        FNAdapterKorea.serverId = serverId;
        mServerName = serverName;

        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);

        // The SDK role log uses the user name and uid kept from the last login, switch or
        // logLoginFinish.
        Welvaren.getInstance().createRoleLog(mRoleName, roleId, mUserName, mUid, serverId);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {

        mRoleLevel = roleLevel;
        FNAdapterKorea.serverId = serverId;

        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);

        // roleId and mRoleName come from the last logCreateRole or logEnterGame. If neither has
        // run, both are empty strings.
        Welvaren.getInstance().roleLevelLog(mRoleLevel, roleId, mRoleName, mUserName, mUid, serverId);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {

        FNAdapterKorea.roleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        FNAdapterKorea.serverId = serverId;
        mServerName = serverName;

        // Only the SDK is told. There is no FN log call, unlike the other role events. mActivity
        // must have been set by init or login.
        Welvaren.getInstance().enterGame(mActivity, roleId, roleName, serverId);
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        // Clears the static account copy and shuts the SDK down before reporting completion. The
        // instance fields mUid and mUserName are kept.
        SsjjKrUser.uid = "";
        SsjjKrUser.username = "";

        Welvaren.getInstance().onDestroy();

        if(listener != null) {
            listener.onCompleted();
        }

    }

    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {

        // Uses mActivity, so init or login must have set it first. The dialog texts come from the
        // SDK's LangHelper strings.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog alertDialog = UpdateUtil.getAlertDialogBuilder(mActivity).create();

                alertDialog.setMessage(LangHelper.getString("exit_text_hint"));

                String btnExitText = LangHelper.getString("exit_btn_exit");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, btnExitText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss does not fire the OnCancelListener, so exit reports only onExit.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                });

                String btnBackText = LangHelper.getString("exit_btn_back");
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, btnBackText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The back button dismisses instead of cancelling, so onCancel fires once
                        // here and not again from the cancel listener.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                // Both flags let the back key and outside touches cancel the dialog, which reaches
                // the OnCancelListener above.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });

    }

    /**
     * Lifecycle calls run the base class first, then forward to the Welvaren SDK.
     */
    @Override
    public void onStart() {
        super.onStart();
        Welvaren.getInstance().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Welvaren.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Welvaren.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Welvaren.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded unchanged after the base class has handled it.
        Welvaren.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        // Replaces any earlier listener. The login and switch callbacks read this field when they
        // fire, so a listener set later still gets pending results.
        mUserListener = listener;
    }

}
