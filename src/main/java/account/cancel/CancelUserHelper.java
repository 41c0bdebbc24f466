/*
 * Offers a confirmation dialog that, when the user chooses to keep logging in, asks the server to
 * withdraw a pending account-cancellation request, then reports the outcome through
 * CancelDialogListener. showRevokeDialog builds the two-button dialog. Its positive button calls
 * revokeCancelUser, which sends a signed GET request and answers through the private
 * RevokeCallback. Each callback path then shows a single-message alert via showAlert. Dismissing
 * that alert is what finally fires onRelogin on success or onCancel on failure. The negative
 * button skips the request and calls onCancel directly.
 */
package account.cancel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.core.SdkConfig;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.entry.WelvarenParameters;

import org.json.JSONObject;

import sdk.api.SdkFacade;

public abstract class CancelUserHelper {

    /**
     * Internal result channel for revokeCancelUser; onError carries either a fixed local message
     * or the server's content field.
     */
    private interface RevokeCallback {
        void onSuccess();
        void onError(String message);
    }

    /**
     * Caller-facing outcome of showRevokeDialog: onRelogin only after the server accepted the
     * revoke and the user closed the notice; onCancel for a null context, the negative button, or
     * a failed revoke once its alert is closed.
     */
    public interface CancelDialogListener {
        void onRelogin();
        void onCancel();
    }

    // 撤销账号注销申请
    private static void revokeCancelUser(final Context context, String accessToken, RevokeCallback callback) {
        // With no callback there is nowhere to report a result, so the request is abandoned after
        // logging.
        if (callback == null) {
            SdkFacade.logInfo("注销账号请求参数错误");
            return;
        }
        // A missing context or blank token fails fast through onError, without any network call.
        if (context == null || SdkFacade.isBlankText(accessToken)) {
            callback.onError("传入参数错误");
            return;
        }

        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/center/revokeCancelUser";
        WelvarenParameters requestParams = new WelvarenParameters();
        // The timestamp is in whole seconds, e.g. 12345678 ms becomes 12345; this same string is
        // reused inside valid_str below.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        requestParams.add("timestamp", timeStamp);

        //普通参数
        requestParams.add("oauth_token", accessToken);
        // valid_str is encodeHex over client id, then timestamp, then app key, concatenated in
        // that order; the timestamp must be the exact string already added as a parameter.
        requestParams.add("valid_str", SdkFacade.encodeHex(
                        SdkConfig.getInstance().getClientId()
                        + timeStamp + SdkConfig.getInstance().getAppKey()));
        SdkConfig.getInstance().addLoginParams(context, requestParams);

        HttpClient.getInstance().get(context, url, requestParams, new HttpClient.ResponseListener() {
            @Override
            public void onFailure(VolleyError error) {
                SdkFacade.logInfo("请求登录信息错误:" + error.getMessage());
                // Network failures surface as a fixed message; the error text itself is only
                // logged.
                callback.onError("請求失敗");
            }

            @Override
            public void onSuccess(String result) {
                SdkFacade.logWarning( " cancel response = " + result);
                try {
                    JSONObject js = new JSONObject(result);
                    // optInt yields 0 when code is absent, so a JSON object without a code field
                    // is treated as success.
                    if (js.optInt("code") == 0) {
                        callback.onSuccess();
                    } else {
                        String msg = js.optString("content");
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    SdkFacade.logInfo("解析出错...");
                    callback.onError("解析失敗");
                }
            }
        });
    }

    /**
     * The alert has no buttons, so the user closes it by cancelling it (back press or touch
     * outside), and the caller's follow-up runs in the dismiss listener.
     */
    private static void showAlert(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("안내");
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A null dismissListener is allowed and simply means nothing runs on close.
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });
        builder.create().show();
    }

    public static void showRevokeDialog(final Context context, String message, String accessToken, final CancelDialogListener listener) {
        if (listener == null) {
            return;
        }
        // A null context cannot host a dialog, so the flow ends as a cancel.
        if (context == null) {
            listener.onCancel();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle("안내");
        builder.setPositiveButton("계속 로그인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The revoke is sent only from the positive button; the button press
                        // closes this dialog before the response arrives.
                        revokeCancelUser(context, accessToken, new RevokeCallback() {
                            @Override
                            public void onError(String message) {
                                SdkFacade.logWarning("取消注销账号失败：" + message);
                                // On failure the server or local message is shown, and onCancel
                                // fires only after that alert is dismissed.
                                showAlert( (Activity)context, message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        listener.onCancel();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                SdkFacade.logWarning("取消注销账号成功，重新进行登录");
                                // onRelogin waits until the user closes the success notice.
                                showAlert( (Activity)context, "해지 신청이 취소되었습니다. 다시 접속해주세요", new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        listener.onRelogin();
                                    }
                                });
                            }
                        });
                    }
                }
        );
        builder.setNegativeButton("로그인 취소",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining skips the request and reports onCancel straight away.
                        listener.onCancel();
                    }
                }
        );
        builder.create().show();
    }
}
