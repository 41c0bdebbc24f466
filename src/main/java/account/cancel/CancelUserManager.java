/*
 * Drives the account-cancellation flow. cancelUser checks stored login state, and showCancelDialog
 * shows the confirmation view. On confirm, the path depends on the stored user type: password
 * verification for PLATFORM, an authorization code from the web login for APPLE or TMP2APPLE, or a
 * bare request otherwise. Each path ends in sendCancelRequest, whose result either dismisses the
 * open dialogs and shows a success confirmation, or shows a toast and forwards the failure to the
 * caller's listener. The two dialogs and their views sit in static fields shared across calls, and
 * a dialog is rebuilt when the owning activity changes.
 */
package account.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.core.SdkConfig;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.kr.login.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.kr.login.cancel.ui.DefaultCancelUserView;
import com.welvaren.kr.webview.WelvarenWebViewDialog;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.util.ui.dialog.CustomDialogUtil;

import overseas.CancelUserListener;
import overseas.CancelUserVerifyListener;

import payurl.PayUrls;

import sdk.api.SdkFacade;
import cipher.StringCipher;

import org.json.JSONObject;

import ui.dialog.OverlayDialog;

public abstract class CancelUserManager {

    /**
     * Shared by showCancelDialog and the success paths of every request branch, which dismiss it
     * once the cancellation succeeds.
     */
    private static Dialog cancelUserDialog;
    private static DefaultCancelUserView cancelUserView;
    /**
     * Recreated only when its owning activity differs from the current context; dismissed on
     * verify success or when the verify view is closed.
     */
    private static Dialog verifyDialog;
    private static DefaultCancelUserVerifyView verifyView;
    /**
     * Read and written only through setCancelling and getCancelling.
     */
    private static boolean cancelling;

    private static void showVerifyDialog(Context context, SsjjHaiWaiListener listener) {
        // A dialog left from a flow on another activity is not reused.
        if (verifyDialog == null || verifyDialog.getOwnerActivity() != context) {
            verifyDialog = OverlayDialog.create((Activity) context);
        }

        // The view is rebuilt on every call, even when the dialog is reused, so its listeners
        // always capture the current context and listener.
        verifyView = new DefaultCancelUserVerifyView(context);
        verifyView.setCancelUserVerifyListener(new CancelUserVerifyListener() {
            @Override
            public void onPayResult(SsjjHaiWaiParams params) {
                // PWD
                String password = params.getStringParam("password");

                // The password typed into the verify view is sent with an empty authorization
                // code.
                sendCancelRequest(context, password, "", new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int ret, String msg, SsjjHaiWaiParams params) {
                        // 성공
                        if (ret == 0) {
                            // Success closes both the verify and the cancel dialog before the
                            // confirmation, so the caller hears success only from the
                            // confirmation's button.
                            if (verifyDialog != null) {
                                verifyDialog.dismiss();
                            }

                            if (cancelUserDialog != null) {
                                cancelUserDialog.dismiss();
                            }

                            showConfirmDialog((Activity) context, SdkFacade.getResourceString(context, com.welvaren.kr.R.string.tv_cancel_account_successful), listener);
                        } else {
                            // 에러메시지 출력
                            if (!SdkFacade.isBlankText(msg)) {
                                SdkFacade.showToast(context, msg);
                            }
                            // 핸들러
                            if (listener != null) {
                                // On failure both dialogs stay open so the user can retry, and the
                                // listener is called once per failed attempt.
                                listener.onCallback(ret, msg, params);
                            }
                        }
                    }
                });

            }

            @Override
            public void onClose() {
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }

                if (listener != null) {
                    // Closing the verify view leaves the cancel dialog showing; only the listener
                    // is told, with -1.
                    listener.onCallback(-1,"cancel user canceled",null);
                }
            }
        });

        OverlayDialog.attachView(null == context ? null : (Activity)context, verifyDialog, verifyView, true);
        verifyDialog.show();
    }


    /**
     * Entry point for the flow: every refusal reports -1 to the listener, and only an eligible
     * account reaches the confirmation dialog.
     */
    public static void cancelUser(Context context, SsjjHaiWaiListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onCallback(-1,"context is null", null);
            }
            return;
        }

        SdkFacade.logTag("CancelUserManager", "当前账号：" + WelvarenLoginWrapper.getCurrentUserName());

        // 游客不能注销账号/tmp是临时账号，不允许注销
        SharedPreferences sp = context.getSharedPreferences("welvaren_infos", 0);
        // Both statuses default to the string 0 when absent, which makes the account ineligible.
        String sEditor = sp.getString("ssjjsylocalrandstatus", "0");
        String bindEditor = sp.getString("ssjjsylocalbindstatus", "0");
        // An account is eligible when it has a non-empty local token that is not the text null,
        // and either rand status 1, or rand status 2 together with bind status 2; e.g. rand 2 with
        // bind 0 is refused with the temp-account message.
        if (SdkConfig.getInstance().getLocalToken().length() != 0 && !"null".equals(SdkConfig.getInstance().getLocalToken())
                && ("1".equals(sEditor) || ("2".equals(sEditor) && "2".equals(bindEditor)))) {
            showCancelDialog((Activity) context, listener);
        } else {
            // The refusal is shown as a toast and also sent to the listener with the same text.
            SdkFacade.showToast(context, SdkFacade.getResourceString(context, com.welvaren.kr.R.string.tv_unable_to_cancel_temp_account));
            if (listener != null) {
                listener.onCallback(-1,SdkFacade.getResourceString(context, com.welvaren.kr.R.string.tv_unable_to_cancel_temp_account),null);
            }
        }
    }

    /**
     * Builds the signed cancellation POST. Each path passes an empty string for the field it does
     * not use, pwd or authCode. The result reaches listener as 0 or -1 with a new empty params
     * object, and listener is called without a null check.
     */
    public static void sendCancelRequest(final Context context, String pwd, String authCode, final SsjjHaiWaiListener listener) {
        String url = PayUrls.cancelUserUrl;

        WelvarenParameters requestParams = new WelvarenParameters();
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        requestParams.add("timestamp", timeStamp);
        // The password is sent as three random characters, followed by decodeValue applied to the
        // password with three more random characters appended.
        requestParams.add("user_pwd", StringCipher.randomAlphanumeric(3) + SdkFacade.decodeValue(pwd + StringCipher.randomAlphanumeric(3)));
        requestParams.add("authorizationCode", authCode);
        // Same client id, timestamp, app key order as the other signed requests, reusing the
        // timestamp string sent above.
        requestParams.add("valid_str", SdkFacade.encodeHex(SdkConfig.getInstance().getClientId() + timeStamp + SdkConfig.getInstance().getAppKey()));
        // The token is taken from the current session rather than from a parameter.
        requestParams.add("oauth_token", Welvaren.getAccessToken().getToken());
        SdkConfig.getInstance().addCommonParams(context, requestParams);

        HttpClient.getInstance().post(context, url, requestParams, new HttpClient.ResponseListener() {
            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求登录信息错误:" + error.getMessage());
                listener.onCallback(-1,"cancel user error: " + error.getMessage(), new SsjjHaiWaiParams());
            }

            @Override
            public void onSuccess(String result) {
                SdkFacade.logWarning("cancel response = " + result);
                try {
                    JSONObject js = new JSONObject(result);
                    // A missing code also reads as 0 through optInt, so it counts as success.
                    if (js.optInt("code") == 0) {
                        listener.onCallback(0,"cancel user successful", new SsjjHaiWaiParams());
                    } else {
                        String msg = js.optString("content");
                        listener.onCallback(-1,msg, new SsjjHaiWaiParams());
                    }
                } catch (Exception e) {
                    SdkFacade.logInfo("解析出错...");

                    // Parse errors, like network errors, report -1 with the exception text
                    // appended.
                    listener.onCallback(-1,"cancel user error: " + e.getMessage(), new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * Shows the confirmation view. onConfirm picks the request path from the stored user type, and
     * onCancel dismisses the dialog and reports -1.
     */
    public static void showCancelDialog(Activity activity, SsjjHaiWaiListener listener){
        if(cancelUserDialog == null || cancelUserDialog.getOwnerActivity() != activity){
            cancelUserDialog = OverlayDialog.create(activity);
        }

        cancelUserView = new DefaultCancelUserView(activity);
        cancelUserView.setCancelUserListener(new CancelUserListener() {
            @Override
            public void onConfirm() {
                // 注销
                SharedPreferences sp = activity.getSharedPreferences("welvaren_infos", 0);
                // An absent user type reads as empty and falls through to the plain request
                // branch.
                String userType = sp.getString("ssjjsylocalusertype", "");

                // PLATFORM -> VerifyView
                if(userType.equals("PLATFORM")) {
                    showVerifyDialog(activity, listener);
                } else if(userType.equals("APPLE") || userType.equals("TMP2APPLE")) {
                    // For these types the web login dialog comes first, and on ret 0 its code
                    // parameter becomes the authorization code; a non-zero result from it sends no
                    // request and does not call the listener.
                    WelvarenWebViewDialog.getInstance().showIosLogin(activity, false, null, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int ret, String msg, SsjjHaiWaiParams params) {
                            // 성공
                            if (ret == 0) {
                                String authCode = params.getStringParam("code");

                                sendCancelRequest(activity, "", authCode, new SsjjHaiWaiListener() {
                                    @Override
                                    public void onCallback(int ret, String msg, SsjjHaiWaiParams params) {
                                        // 성공
                                        if (ret == 0) {
                                            // Only the cancel dialog is dismissed here, since this
                                            // path never opens the verify dialog.
                                            if (cancelUserDialog != null) {
                                                cancelUserDialog.dismiss();
                                            }

                                            showConfirmDialog(activity, SdkFacade.getResourceString(activity, com.welvaren.kr.R.string.tv_cancel_account_successful), listener);
                                        } else {
                                            // 에러메시지 출력
                                            if (!SdkFacade.isBlankText(msg)) {
                                                SdkFacade.showToast(activity, msg);
                                            }
                                            // 핸들러
                                            if (listener != null) {
                                                listener.onCallback(ret, msg, params);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Other user types send the request with neither a password nor a code.
                    sendCancelRequest(activity, "", "", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int ret, String msg, SsjjHaiWaiParams params) {
                            // 성공
                            if (ret == 0) {
                                if (cancelUserDialog != null) {
                                    cancelUserDialog.dismiss();
                                }

                                showConfirmDialog(activity, SdkFacade.getResourceString(activity, com.welvaren.kr.R.string.tv_cancel_account_successful), listener);
                            } else {
                                // 에러메시지 출력
                                if (!SdkFacade.isBlankText(msg)) {
                                    SdkFacade.showToast(activity, msg);
                                }
                                // 핸들러
                                if (listener != null) {
                                    listener.onCallback(ret, msg, params);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if (cancelUserDialog != null) {
                    cancelUserDialog.dismiss();
                }

                if (listener != null) {
                    // Uses -1, as the failure paths do, so a user cancel is told apart from a
                    // failure only by its message.
                    listener.onCallback(-1,"Cancel user canceled", null);
                }
            }
        });
        OverlayDialog.attachView(activity, cancelUserDialog, cancelUserView, true);
        cancelUserDialog.show();
    }

    /**
     * Success notice: the caller's listener hears 0 only when the confirm button is clicked; null
     * is passed for the remaining text and listener arguments.
     */
    public static void showConfirmDialog(Activity activity, String message, SsjjHaiWaiListener listener) {
        CustomDialogUtil.showDialog(CustomDialogUtil.TYPE.TYPE_THREE, activity,
                SdkFacade.getResourceString(activity, com.welvaren.kr.R.string.tv_tips),
                message,
                SdkFacade.getResourceString(activity, com.welvaren.kr.R.string.tv_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCallback(0,"Cancel user successful", null);
                        }
                    }
                },
                null,
                null).show();
    }

    /**
     * The flag is only stored here; none of the cancellation methods in this class read or change
     * it.
     */
    public static void setCancelling(boolean cancelling) {
        CancelUserManager.cancelling = cancelling;
    }

    public static boolean getCancelling() {
        return cancelling;
    }
}
