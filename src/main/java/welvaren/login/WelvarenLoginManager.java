/*
 * Sends the account-login requests (username and password, guest, Google and Apple tokens), the
 * account-ID and password recovery requests, and builds the web-login URL. login4399, guestLogin
 * and loginApple build their parameters from SdkConfig.addLoginParams, while loginGoogle takes its
 * URL and parameters from the caller. All four post through HttpClient and pass every successful
 * HTTP body to handleLoginResult, which parses the JSON, sets the global access token, logs
 * register and login events, saves several per-login values and reports to the
 * WelvarenDialogListener. Recovery results and the web-view URL go back through ResultCallback2 in
 * a LoginResult2 map instead. Every path reads the one context field, including the code that runs
 * when a response arrives.
 */
package welvaren.login;

import app.helper.LoginTracker;
import app.helper.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.core.MetaDataReader;
import app.core.SdkConfig;
import app.callback.ResultCallback2;
import app.constants.StatusCodes;
import crypto.RsaHelper;
import http.HttpClient;
import app.prefs.PrefWriter;
import result.LoginResult2;

import account.cancel.CancelUserHelper;
import account.cancel.CancelUserManager;
import analytics.EventLogger;
import sdk.api.SdkFacade;
import theme.PayApi;

import com.android.volley.VolleyError;
import com.welvaren.data.KrDataCenter;
import com.welvaren.kr.R;
import com.welvaren.kr.WelvarenDialogManager;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.open.wrapper.GooglePlayWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends the login, guest, Google and Apple sign-in and account-recovery requests
 * and stores the per-login values in the "welvaren_infos" preferences file. Every request and every
 * response callback reads the context field, so setContext must be called before any of them.
 */
public class WelvarenLoginManager {

    /**
     * Private SharedPreferences file that every save method writes to; handleLoginResult also
     * reads the device-activation marker from it.
     */
    private static final String PREFER_NAME = "welvaren_infos";
    /**
     * Key names inside that file; they are what is stored on disk, so renaming one leaves values
     * saved under the old name unread.
     */
    private static final String PREFER_DATA_LOCAL_SAVED_TOKEN = "ssjjsylocalstring";
    private static final String PREFER_DATA_LOCAL_SAVED_RANSTATUS = "ssjjsylocalrandstatus";
    private static final String PREFER_DATA_LOCAL_SAVED_USERTYPE = "ssjjsylocalusertype";
    private static final String PREFER_DATA_LOCAL_SAVED_DIDAUTH = "ssjjsylocaldidauth";
    private static final String PREFER_DATA_LOCAL_SAVED_BINDSTATUS = "ssjjsylocalbindstatus";
    private static final String PREFER_DATA_LOCAL_SAVED_DEVICE_ID = "ssjjsylocaldeviceid";

    /**
     * Type tags passed to handleLoginResult, where they prefix log lines and pick the success
     * toast text; a tag that no case matches keeps the TYPE_LOGIN_4399 text.
     */
    private static final String TYPE_LOGIN_4399 = "4399";
    private static final String TYPE_LOGIN_GUEST = "guest";
    private static final String TYPE_LOGIN_GOOGLE = "google";
    private static final String TYPE_LOGIN_IOS = "ios";

    private static WelvarenLoginManager instance;

    /**
     * Set by setContext and nulled by clearContext; the response callbacks dereference it too, so
     * it must stay non-null from the request until its callback has run.
     */
    private Context context;

    /**
     * Username from the last successful login, set in handleLoginResult from the response's
     * "username" value; nothing in this class clears it.
     */
    private String account;
    /**
     * Lazily creates the one instance; synchronized so two threads calling at once cannot each
     * create their own.
     */
    public static synchronized WelvarenLoginManager getInstance() {
        if (instance == null) {
            instance = new WelvarenLoginManager();
        }

        return instance;
    }

    /**
     * Package-private, so callers in other packages must go through getInstance, though code in
     * this package can still construct a separate instance.
     */
    WelvarenLoginManager() {
    }

    public void clearContext() {
        this.context = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores the response's autoStr value; apply() updates the in-memory preferences at once and
     * writes to disk later.
     */
    private void saveLocalToken(String token) {
        context.getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE).edit()
                .putString(PREFER_DATA_LOCAL_SAVED_TOKEN, token)
                .apply();
        SdkFacade.logTag("WelvarenLoginManager", "setLocalSavedToken");
    }

    /**
     * Goes through PrefWriter rather than an editor directly, but uses the same file name, so all
     * values end up in one preferences file.
     */
    private void saveRandStatus(String status) {
        PrefWriter.putString(context, PREFER_NAME, PREFER_DATA_LOCAL_SAVED_RANSTATUS, status);
        SdkFacade.logTag("WelvarenLoginManager", "randStatus: " + status);
    }

    private void saveUserType(String userType) {
        PrefWriter.putString(context, PREFER_NAME, PREFER_DATA_LOCAL_SAVED_USERTYPE, userType);
        SdkFacade.logTag("WelvarenLoginManager", "userType: " + userType);
    }

    private void saveLocalDidAuth(String didAuth) {
        context.getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE).edit()
                .putString(PREFER_DATA_LOCAL_SAVED_DIDAUTH, didAuth)
                .apply();
        SdkFacade.logTag("WelvarenLoginManager", "PREFER_DATA_LOCAL_SAVED_DIDAUTH");
    }

    private void saveBindStatus(String token) {
        PrefWriter.putString(context, PREFER_NAME, PREFER_DATA_LOCAL_SAVED_BINDSTATUS, token);
        SdkFacade.logTag("WelvarenLoginManager", "bindStatus: " + token);
    }

    /**
     * Only ever called with the marker "actived" from handleLoginResult, so the value under this
     * key is that marker and not a device id.
     */
    private void saveLocalDeviceId(String deviceId) {
        context.getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE)
                .edit()
                .putString(PREFER_DATA_LOCAL_SAVED_DEVICE_ID, deviceId)
                .apply();
        SdkFacade.logTag("WelvarenLoginManager", "setLocalSavedDeviceId: " + deviceId);
    }

    /**
     * Adds the shared login parameters, a seconds timestamp with a sign derived from it and the
     * server id, then RSA-encrypts username and password with the embedded public key and posts to
     * /user/login. An encryption exception is only printed, and the request is still sent without
     * the fields not yet added.
     */
    public void login4399(String username, String password,
                             final WelvarenDialogListener listener) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/user/login";
        final WelvarenParameters params = new WelvarenParameters();
        SdkConfig.getInstance().addLoginParams(context, params);
        // Whole Unix seconds, for example 1700000000123 ms gives "1700000000"; the same string is
        // sent as time and fed to computeSign, so the two stay in step.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.add("time", timestamp);
        params.add("serverId", SdkConfig.getInstance().getServerId());
        params.add("sign", MetaDataReader.computeSign(timestamp));
        try {
            params.add("user_id", RsaHelper.encrypt(username,
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
            params.add("password", RsaHelper.encrypt(password,
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
            params.add("password", RsaHelper.encrypt(password,
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A network failure is reported as code 20101, and any HTTP success, whatever its JSON
        // says, goes to handleLoginResult tagged TYPE_LOGIN_4399.
        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {

            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求登录信息错误:" + error.getMessage());
                if (listener != null)
                    listener.onWelvarenException(new WelvarenException("login request error", 20101));
            }

            @Override
            public void onSuccess(String result) {
                SdkFacade.logWarning("4399 登录成功:");
                handleLoginResult(result, TYPE_LOGIN_4399, listener);
            }

        });
    }

    /**
     * 处理登录结果
     *
     * @param result 结果
     * @param type   类型
     */
    private void handleLoginResult(String result, String type,
                                   final WelvarenDialogListener listener) {
        try {
            // A body that is not valid JSON throws here and ends in the catch block, which shows
            // the parse-failure toast and reports 10102.
            JSONObject jsonTemp = new JSONObject(result);
            int code = jsonTemp.optInt("code");

            // code 0 is success, 206 opens the account-cancellation dialog, and any other value is
            // an error; a body with no code at all is read by optInt as 0 and so takes the success
            // branch.
            if (code == 0) {
                // getJSONObject throws when content is missing or not an object, which also leads
                // to the 10102 report.
                JSONObject jsonContent = jsonTemp.getJSONObject("content");
                Bundle values = MetaDataReader.parseBundle(jsonContent);
                // A null bundle returns without calling the listener, so the caller gets neither
                // onComplete nor an exception.
                if (values == null) {
                    return;
                }

                SdkFacade.logTag("WelvarenLoginManager", type + " login content received");

                // The check below reads the token back through Welvaren.getAccessToken rather than
                // from values, so it relies on this call coming first.
                Welvaren.setAccessToken(values.getString("access_token"),
                        values.getString("expires_in"));

                if (MetaDataReader.isTokenValid(Welvaren.getAccessToken())) {

                    SdkFacade.logWarning("fromRegister:" + values.getString("fromRegister"));
                    SdkFacade.logWarning("gameRegister:" + values.getString("gameRegister"));

                    // The literal is on the left, so a missing flag (getString returns null)
                    // simply skips the event instead of throwing.
                    if ("1".equals(values.getString("gameRegister"))) {
                        EventLogger.getInstance().logRegisterGameEvent(context, values.getString("username"));
                        SdkFacade.logWarning(type + "游戏维度注册事件");
                    }
                    if ("1".equals(values.getString("fromRegister"))) {
                        EventLogger.getInstance().logRegisterEvent(context, values.getString("username"));
                        SdkFacade.logWarning(type + "平台维度注册事件");
                    }
                    setAccount(values.getString("username"));
                    EventLogger.getInstance().logLoginEvent(context);
                    SdkFacade.logWarning(type + "登录事件");

                    String suid = values.getString("suid");
                    String localtoken = values.getString("autoStr");
                    String serverId = values.getString("targetServerId");
                    // On the first successful login the marker is absent (default ""), so the
                    // server's targetServerId is kept and "actived" is saved; every later login
                    // finds "actived" and replaces targetServerId with "-1".
                    String localDeviceId = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE)
                            .getString(
                                    PREFER_DATA_LOCAL_SAVED_DEVICE_ID, "");
                    // 设备已激活时目标服务器置为-1
                    if ("actived".equals(localDeviceId)) {
                        serverId = "-1";
                    } else {
                        saveLocalDeviceId("actived");
                    }
                    // Written back into values because that bundle is what the listener receives
                    // in onComplete.
                    values.putString("targetServerId", serverId);
                    Welvaren.getInstance().setSuid(suid);

                    // Each of these values comes from the response bundle and is stored even when
                    // the key was missing, in which case getString yields null.
                    saveLocalToken(localtoken);

                    saveLocalDidAuth(values.getString("didauth"));

                    saveBindStatus(values.getString("bindstatus"));

                    saveRandStatus(values.getString("randstatus"));

                    saveUserType(values.getString("user_type"));

                    //提示登录成功
                    String tvLoginOk = context.getResources().getString(R.string.tv_ssjj_login_successful);
                    // The initial value already equals the TYPE_LOGIN_4399 case, so the default
                    // branch and the first case give the same text.
                    switch (type) {
                        case TYPE_LOGIN_4399:
                            tvLoginOk = context.getResources().getString(R.string.tv_ssjj_login_successful);
                            break;
                        case TYPE_LOGIN_GUEST:
                            tvLoginOk = context.getResources().getString(R.string.tv_guest_login_successful);
                            break;
                        case TYPE_LOGIN_GOOGLE:
                            tvLoginOk= context.getResources().getString(R.string.tv_google_login_successful);
                            break;
                        case TYPE_LOGIN_IOS:
                            tvLoginOk= context.getResources().getString(R.string.tv_ios_login_successful);
                            break;
                        default:
                            break;
                    }
                    // The username is appended after a space, for example the guest text plus "
                    // user01"; a missing username appends "null".
                    tvLoginOk += " " + values.getString("username");
                    ToastUtils.showToast(context, tvLoginOk);

                    // onComplete runs before the cancellation flag is reset and PayApi is
                    // initialised, so code in the listener still sees the flag as it was.
                    if (listener != null)
                        listener.onComplete(values);

                    //登陆返回后清理标志位
                    CancelUserManager.setCancelling(false);

                    PayApi.init(context);

                    return;

                } else {
                    // Invalid token: the server's content, if present, is toasted and used as the
                    // 10103 message. With a null listener the method returns before the toast, so
                    // nothing is shown.
                    SdkFacade.logTag("WelvarenLoginManager", "access token invalid");

                    if (jsonTemp.has("content")) {
                        if (listener == null) {
                            return;
                        }

                        ToastUtils.showToast(context, jsonTemp.getString("content"));

                        listener.onWelvarenException(new WelvarenException(jsonTemp.getString("content"),
                                10103));
                    } else {
                        if (listener == null) {
                            return;
                        }

                        listener.onWelvarenException(new WelvarenException("access token invalid",
                                10103));
                    }
                }
            } else if (code == 206) {
                SdkFacade.logTag("WelvarenLoginManager", "cancelAccount result code = " + code);

                // getString throws if content or oauth_token is missing, which turns a 206 into
                // the 10102 parse report. Both dialog outcomes report 20108 and differ only in
                // message text, so callers must compare messages to tell cancel from relogin.
                CancelUserHelper.showRevokeDialog(context, jsonTemp.getString("content"), jsonTemp.getString("oauth_token"), new CancelUserHelper.CancelDialogListener() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onWelvarenException(new WelvarenException("cancelAccount",
                                    20108));
                        }
                    }

                    @Override
                    public void onRelogin() {
                        if (listener != null) {
                            listener.onWelvarenException(new WelvarenException("revoke cancelAccount",
                                    20108));
                        }
                    }
                });
            } else {
                // Any other code reports 20106, toasting through SdkFacade rather than ToastUtils;
                // as above, a null listener also suppresses the toast.
                if (jsonTemp.has("content")) {
                    if (listener == null) {
                        return;
                    }
                    SdkFacade.showToast(context, jsonTemp.getString("content"));

                    listener.onWelvarenException(new WelvarenException(jsonTemp.getString("content"),
                            20106));
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.onWelvarenException(new WelvarenException("Login Result code error",
                            20106));
                }
            }
        } catch (Exception e) {
            // Also reached by exceptions thrown inside the success branch itself, such as from the
            // event logger or the preference writes, after the token may already have been set.
            SdkFacade.logInfo("解析登录信息出错...");

            SdkFacade.showToast(context, context.getResources().getString(R.string.tv_params_parse_failed));

            if (listener != null)
                listener.onWelvarenException(new WelvarenException("login params parse exception",
                        10102));
        }
    }

    /**
     * Posts the RSA-encrypted device id to /user/do_find_id. The callback runs only for a JSON
     * body with code and content: code 0 expects content as an array of strings, any other code
     * wraps the single content string in a one-element list, both under accountIdList. Network
     * failure, missing keys or a parse error are only logged, so callback may never be called.
     */
    public void findAccountId(final ResultCallback2 callback) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/user/do_find_id";
        WelvarenParameters params = new WelvarenParameters();

        try {
            SdkFacade.logTag("WelvarenLoginManager", "Method: findAccountId, did = : " + KrDataCenter.getInstance().getDid());
            params.add("did", RsaHelper.encrypt(KrDataCenter.getInstance().getDid(),
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.add("os", "android");

        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {

            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求找回账号ID信息错误:" + error.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonTemp = new JSONObject(result);

                        // Returning here stops a body without code from being read by optInt as 0,
                        // which is how handleLoginResult treats it.
                        if (!jsonTemp.has("code")) {
                            return;
                        }

                        int code = jsonTemp.optInt("code");
                        if (code == 0) {
                            if (jsonTemp.has("content")) {

                                // If code is 0 but content is a plain string, getJSONArray throws
                                // and the catch only logs, so callback is not called.
                                JSONArray jsonArray = jsonTemp.getJSONArray("content");

                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.getString(i));
                                }
                                LoginResult2 loginResult2 = new LoginResult2();
                                loginResult2.put("accountIdList", list);

                                // Both branches send the same status code and title, so the list
                                // holds either account ids or a single server message and the
                                // caller must tell them apart by its contents.
                                callback.onResult(StatusCodes.getUnusedCode(),
                                        "找回账号回调",
                                        loginResult2);
                            }
                        } else {
                            if (jsonTemp.has("content")) {
                                List<String> list = new ArrayList<>();
                                list.add(jsonTemp.getString("content"));
                                LoginResult2 loginResult2 = new LoginResult2();
                                loginResult2.put("accountIdList", list);
                                callback.onResult(StatusCodes.getUnusedCode(),
                                        "找回账号回调",
                                        loginResult2);
                            }
                        }
                    } catch (Exception e) {
                        SdkFacade.logInfo("解析找回账号ID信息出错...");
                    }
                }
            }

        });
    }

    /**
     * Posts the encrypted device id and account name to /user/do_find_pwd. The account parameter
     * shadows the field. Any JSON body with content is passed on as accountPasswordMsg whatever
     * its code, since code is never read; no content, a network failure or a parse error means no
     * callback.
     */
    public void findPassword(String account, final ResultCallback2 callback) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/user/do_find_pwd";
        WelvarenParameters params = new WelvarenParameters();
        try {
            SdkFacade.logTag("WelvarenLoginManager", "Method: findAccountId, did = : " + KrDataCenter.getInstance().getDid());
            params.add("did", RsaHelper.encrypt(KrDataCenter.getInstance().getDid(),
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
            params.add("user_name", RsaHelper.encrypt(account,
                    RsaHelper.getKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.add("os", "android");

        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {

            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求找回账号密码信息错误:" + error.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonTemp = new JSONObject(result);
                        if (jsonTemp.has("content")) {
                            LoginResult2 loginResult2 = new LoginResult2();
                            loginResult2.put("accountPasswordMsg", jsonTemp.getString("content"));

                            callback.onResult(StatusCodes.getTemporaryRedirectCode(),
                                    "找回密码回调",
                                    loginResult2);
                        }
                    } catch (Exception e) {
                        SdkFacade.logInfo("解析找回账号密码信息出错...");
                    }
                }
            }

        });
    }

    /**
     * Google Plus 登录
     */
    public void loginGoogle(final Activity activity, String url,
                               final WelvarenParameters params, final WelvarenDialogListener listener) {
        // activity is used only to sign out of Google Play after a 401; the URL and parameters are
        // posted exactly as the caller built them.
        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                SdkFacade.logTag("WelvarenLoginManager", "GooglePlus Login completed");

                handleLoginResult(result, TYPE_LOGIN_GOOGLE, listener);
            }

            @Override
            public void onFailure(VolleyError error) {
                // A 401 clears the Google Play session and its saved token and toasts the
                // forbidden-account text with "ErrorCode:401" even when listener is null, then
                // reports 20103. Any other failure, including a null error or no network response,
                // reports 20102.
                if (error != null && error.networkResponse != null &&
                        error.networkResponse.statusCode == 401) {

                    GooglePlayWrapper.getInstance().gpLogout(activity);
                    GooglePlayWrapper.getInstance().cleanGoogleLocalSaveToken();

                    ToastUtils.showToast(context, LangHelper.getString("forbid_google_account_message")  + "ErrorCode:401");

                    if (listener == null) {
                        return;
                    }

                    listener.onWelvarenException(new WelvarenException(LangHelper.getString("forbid_google_account_message"),
                            20103));
                    return;
                }

                if (listener == null) {
                    return;
                }

                listener.onWelvarenException(new WelvarenException("login request error",
                        20102));
            }
        });
    }

    /**
     * Guest login posts to /user/direct_login with the shared login parameters; network failure
     * reports 20105 and any HTTP success goes to handleLoginResult tagged TYPE_LOGIN_GUEST.
     */
    public void guestLogin(final WelvarenDialogListener listener) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/user/direct_login";
        final WelvarenParameters params = new WelvarenParameters();
        SdkConfig.getInstance().addLoginParams(context, params);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // did_auth from addLoginParams is removed and added back empty, so a guest request sends
        // an empty did_auth whatever addLoginParams put there.
        params.remove("did_auth");
        params.add("did_auth", "");
        params.add("time", timestamp);
        params.add("serverId", SdkConfig.getInstance().getServerId());
        params.add("sign", MetaDataReader.computeSign(timestamp));
        // The temporary token is sent as autoStr and SdkConfig's sign value as hdsn, in addition
        // to the timestamp sign above.
        params.add("autoStr", SdkConfig.getInstance().getTempToken());
        params.add("hdsn", SdkConfig.getInstance().getSign());

        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {

            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求登录信息错误:" + error.getMessage());
                if (listener != null)
                    listener.onWelvarenException(new WelvarenException("login request error", 20105));
            }

            @Override
            public void onSuccess(String result) {

                // Saved on every HTTP success before the body is parsed, so the time is recorded
                // even when the server then rejects the login.
                LoginTracker.saveLoginTime(context);

                SdkFacade.logWarning("guest 登录成功:");
                handleLoginResult(result, TYPE_LOGIN_GUEST, listener);
            }

        });
    }

    /**
     * Sends the Apple identity token and authorization code without the time, serverId and sign
     * fields the other login requests add. When bindToTmpUser is true the current access token
     * goes out as oauth_token, so an access token must already exist or getToken() is called on
     * null. Network failure reports 20104.
     */
    public void loginApple(String identityToken, String code, boolean bindToTmpUser, final WelvarenDialogListener listener) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/user/login_apple_by_token";
        SdkFacade.logWarning("ios login token received");
        final WelvarenParameters params = new WelvarenParameters();
        SdkConfig.getInstance().addLoginParams(context, params);
        params.add("identityToken", identityToken);
        params.add("authorizationCode", code);
        params.add("bind_tmp_user", bindToTmpUser ? "yes" : "no");
        if (bindToTmpUser) {
            params.add("oauth_token", Welvaren.getAccessToken().getToken());
        }

        HttpClient.getInstance().post(context, url, params, new HttpClient.ResponseListener() {

            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求登录信息错误:" + error.getMessage());
                if (listener != null)
                    listener.onWelvarenException(new WelvarenException("login request error", 20104));
            }

            @Override
            public void onSuccess(String result) {
                SdkFacade.logWarning("ios 登录成功:");
                handleLoginResult(result, TYPE_LOGIN_IOS, listener);
            }

        });
    }


    /**
     * Builds a URL instead of posting: client, channel, device and tracking fields, response_type
     * token, a redirect to the API's /callback/ path, plus access_token when the current token is
     * valid, encoded and appended to callBackUrl. The context parameter shadows the field and is
     * used for the device id, tracking and permission check. Without INTERNET permission it only
     * logs and callback is never called; otherwise the URL is returned under webViewUrl.
     */
    public void openLoginDialog(Context context, String callBackUrl,
                                final ResultCallback2 callback) {

        String redirect_uri = WelvarenNetConfig.getInstance().getApiUrl() + "/callback/";

        WelvarenParameters params = new WelvarenParameters();
        //client_id
        params.add("client_id", SdkConfig.getInstance().getClientId());
        //渠道id
        params.add("channel_id", SdkConfig.getInstance().getChannelId());
        // 设备ID
        params.add("device_id", SdkConfig.getInstance().getDeviceId(context));
        //新的设备ID
        params.add("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
        params.add("response_type", "token");
        // 跳转url
        params.add("redirect_uri", redirect_uri);
        params.add("display", "mobile");
        params.add("noback", "1");
        params.add("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
        params.add("android_id", SdkConfig.getInstance().getAndroidId());
        SdkConfig.getInstance().addTrackingParams(context, params);

        // 添加access_token
        if (MetaDataReader.isTokenValid(Welvaren.getAccessToken())) {
            params.add("access_token", Welvaren.getAccessToken().getToken());
        }

        String dialogUrl = callBackUrl + MetaDataReader.encodeUrl(params);
        SdkFacade.logTag("WelvarenLoginManager", "dialogurl:" + callBackUrl);

        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            SdkFacade.logTag("WelvarenLoginManager", "Application requires permission to access the Internet");
        } else {
            SdkFacade.logTag("WelvarenLoginManager", "dialog:" + callBackUrl);
            LoginResult2 loginResult2 = new LoginResult2();
            loginResult2.put("webViewUrl", dialogUrl);

            callback.onResult(StatusCodes.getCodeFive(),
                    "打开WebView",
                     loginResult2);
        }
    }

    /**
     * The context parameter shadows the field and must be an Activity so the AlertDialog can
     * attach to it. Confirming starts the guest login through WelvarenLoginWrapper, and cancelling
     * closes the WelvarenDialogManager dialog without notifying listener.
     */
    public void showGuestLoginWarning(Activity context, final WelvarenDialogListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("구글 혹은 애플계정으로 접속하지 않아 게스트계정으로 접속하게됩니다.\n게스트계정사용시 계정정보의 안전을 보장하지 않습니다.\n※또한, 이미 사용된적있는 어떠한 계정으로의 연동도 불가능합니다.\n※게스트계정 접속 후 계정연동이 아닌 계정전환시 계정정보의 연동이 불가능합니다.");
        builder.setTitle("경고");
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WelvarenLoginWrapper.guestLogin(listener);
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WelvarenDialogManager.getInstance().dismissDialog();
            }
        });
        // show() needs an Activity that is still running; the builder keeps the default cancelable
        // behaviour, so back dismisses the alert without running either button and without closing
        // the WelvarenDialogManager dialog.
        builder.create().show();
    }
}
