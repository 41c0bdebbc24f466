/*
 * Shows web pages inside a full-screen dialog over an attached Activity, shared through one
 * singleton instance. openService and showIosLogin build a URL and pass it to loadUrl, which
 * builds the dialog and the progress indicator when they are missing and then a new WebView for
 * every call. WebClient watches navigation for special URLs (close, error callback, restart,
 * password change, Apple login redirect) and ends a session through dismissAll or the listeners.
 * ChromeClient shows script-opened popups, JS alerts and the image chooser. Image upload needs the
 * host Activity to forward its results to onActivityResult, and attach must run before any page is
 * loaded.
 */
package com.welvaren.kr.webview;

import app.helper.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.common.files.FileUtils;

import app.helper.BitmapUtils;

import com.welvaren.kr.R;
import com.welvaren.kr.image.SelMIMEActivity;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.utils.common.permission.ReadPermissionType;

import app.permission.PermissionHelper;

import app.core.MetaDataReader;

import app.core.SdkConfig;

import app.core.StateFlag;

import app.prefs.PrefReader;

import app.constants.StatusCodes;

import app.callback.ResultCallback2;

import result.LoginResult2;

import sdk.api.SdkFacade;

import java.util.ArrayList;
import java.util.List;

public class WelvarenWebViewDialog {

    /**
     * Set only by attach and cleared by detach; every dialog, toast and preference read uses it,
     * so loading before attach has no context to build with.
     */
    private Context context;
    /**
     * Built on the first loadUrl, shown by showLoading and hidden once a page starts loading.
     */
    private ProgressDialog loadingDialog;

    /**
     * Reused across loadUrl calls, which only swap its content, until dismissAll or detach sets it
     * to null.
     */
    private Dialog dialog;

    /**
     * Replaced by a new WebView on every loadUrl; popups put it back as the dialog content when
     * they close.
     */
    private WebView webView;
    /**
     * Non-null only while a window opened by page script is on screen in place of webView.
     */
    private WebView popupWebView;

    /**
     * Receives the outcome of the Apple login call; when null, the login redirect just closes the
     * dialog.
     */
    private WelvarenDialogListener dialogListener;

    /**
     * Gets the returned authorization code with result 0 as soon as the Apple redirect arrives,
     * whether or not dialogListener is set.
     */
    private SsjjHaiWaiListener haiWaiListener;

    /**
     * Stored by showIosLogin and handed to iosLogin when the redirect arrives.
     */
    private boolean isIosBind = false;

    /**
     * Pending answer for the page's file input; each path that answers it then sets it to null so
     * a later chooser request starts fresh.
     */
    private ValueCallback filePathCallback;
    /**
     * Used for the permission request, for launching the picker and for building popup WebViews.
     */
    private Activity activity;

    /**
     * Compressed upload copies collected during one session, one per picked image.
     */
    private List<Uri> imageUris = new ArrayList<>();

    /**
     * Closes everything and resets the state. Compressed upload copies are deleted here, so they
     * live only while the dialog is open. Both dialog fields are nulled so the next loadUrl
     * builds fresh ones.
     */
    private void dismissAll() {
        if (imageUris != null && !imageUris.isEmpty()) {
            for (Uri uri : imageUris) {
                FileUtils.deleteUri(context, uri);
            }
            imageUris.clear();
        }
        dismissLoading();
        if (dialog != null) {
            dialog.dismiss();
        }
        loadingDialog = null;
        dialog = null;

    }

    /**
     * Does nothing when no loading dialog has been built yet or it is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The enum constant is created once by the JVM, so every caller shares this one instance and
     * all of its fields.
     */
    public static WelvarenWebViewDialog getInstance() {
        return WelvarenWebViewDialog.Singleton.INSTANCE.getInstance();
    }

    private enum Singleton {
        INSTANCE;

        private WelvarenWebViewDialog singleton;

        Singleton() {
            singleton = new WelvarenWebViewDialog();
        }

        public WelvarenWebViewDialog getInstance() {
            return singleton;
        }
    }


    /**
     * Only shows a built, hidden dialog; when it is already visible, a new loadUrl just swaps its
     * content.
     */
    private void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Builds the help-page URL. Server id, role id and role name come from SdkConfig first and
     * fall back to the saved "welvaren_infos" values, and then to "" if those are unset. Example:
     * base + "?ct=help&ac=index" + "&" + the encoded access_token, client_id, server_id, role_id,
     * role_name and os=2.
     */
    private void openHelpPage() {
        WelvarenParameters parameters = new WelvarenParameters();
        String token = Welvaren.getInstance().getToken();
        parameters.add("access_token", token);
        String clientId = SdkConfig.getInstance().getClientId();
        parameters.add("client_id", clientId);

        String selectedServerId = SdkConfig.getInstance().getSelectedServerId();
        String serverId = TextUtils.isEmpty(selectedServerId)
                ? PrefReader.getString(context, "welvaren_infos", "welvaren_local_sel_server_id", "") : selectedServerId;
        parameters.add("server_id", serverId);

        String roleId = SdkConfig.getInstance().getRoleId();
        roleId = TextUtils.isEmpty(roleId)
                ? PrefReader.getString(context, "welvaren_infos", "welvaren_local_role_id", "") : roleId;
        parameters.add("role_id", roleId);

        String roleName = SdkConfig.getInstance().getRoleName();
        roleName = TextUtils.isEmpty(roleName)
                ? PrefReader.getString(context, "welvaren_infos", "welvaren_local_role_name", "") : roleName;
        parameters.add("role_name", roleName);

        parameters.add("os", "2");
        String url = WelvarenNetConfig.getInstance().getMobileUrl() + "?ct=help&ac=index";
        String params = MetaDataReader.encodeUrl(parameters);
        url = url + "&" + params;
        loadUrl(url);
    }

    /**
     * Does nothing before loadUrl has built the loading dialog.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Not cancelable, so the back key cannot close it; it goes away when a page starts, on
     * dismissAll or on detach.
     */
    private ProgressDialog createLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(LangHelper.getString("webview_loading"));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Opens SelMIMEActivity for images without asking for read permission; its result returns
     * under request code 634 through onActivityResult.
     */
    private void startImagePicker(Activity activity) {
        Intent intent = new Intent(activity, SelMIMEActivity.class);
        intent.putExtra("type", "image");
        activity.startActivityForResult(intent, 634);
    }

    /**
     * Both checks must pass to skip the permission prompt: a device on API 33 running an app that
     * targets 32 still goes through requestReadPermission.
     */
    private void pickImage(Activity activity) {
        if (SdkFacade.getTargetSdkVersion(activity) >= Build.VERSION_CODES.TIRAMISU
                && SdkFacade.getSdkVersion() >= 33) {
            startImagePicker(activity);
        } else {
            PermissionHelper.requestReadPermission(this.activity, activity.getResources().getString(R.string.msg_grant_upload_img_permission), new ReadPermissionType[]{ReadPermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int resultCode, String message, SsjjHaiWaiParams params) {
                    // Result 0 means the permission was granted; any other result answers the
                    // chooser with null, so the page's pending file request ends with no file.
                    if (resultCode == 0) {
                        SdkFacade.logTag("welvarenWebviewDialog", "存储权限申请成功");
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Uses the same request code 634 as startImagePicker, so onActivityResult
                        // handles both routes the same way.
                        WelvarenWebViewDialog.this.activity.startActivityForResult(intent, 634);
                    } else {
                        SdkFacade.logTag("welvarenWebviewDialog", "权限申请失败");
                        if (WelvarenWebViewDialog.this.filePathCallback != null) {
                            WelvarenWebViewDialog.this.filePathCallback.onReceiveValue(null);
                            WelvarenWebViewDialog.this.filePathCallback = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Used when no token exists; only a result whose code equals StatusCodes.getCodeFive() loads
     * its "webViewUrl" into this dialog, and the result is finished whenever it is non-null.
     */
    private void openPassportInquiry(Context context) {
        String url = WelvarenNetConfig.getInstance().getApiUrl() + "/passport/inquiry/?";
        WelvarenLoginWrapper.loadLoginWebView(context, url, new ResultCallback2() {
            @Override
            public void onResult(int code, String info, LoginResult2 result) {
                if (code == StatusCodes.getCodeFive()) {
                    String url = result.getString("webViewUrl");
                    loadUrl(url);
                }
                if (result != null) {
                    result.finish();
                }
            }
        });
    }

    /**
     * requestWindowFeature must run before loadUrl sets any content, because Android rejects
     * feature requests after that.
     */
    private Dialog createDialog() {
        // Translucent theme plus MATCH_PARENT width and height let the web content cover the whole
        // screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        Window dialogWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1;
        lp.verticalWeight = 1;
        dialogWindow.setAttributes(lp);
        // Runs after the attributes above are applied, so on Android P and later the activity's
        // window attributes it copies are the ones set last.
        applyWindowFlags(dialogWindow);
        dialogWindow.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        return dialog;
    }

    /**
     * An empty token picks the inquiry page through the login wrapper and context1; otherwise the
     * help page is built with the token and uses the attached context.
     */
    public void openService(Context context1) {
        String token = Welvaren.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            SdkFacade.logTag("welvarenWebviewDialog", "旧客服页面");
            openPassportInquiry(context1);
        } else {
            SdkFacade.logTag("welvarenWebviewDialog", "新客服页面");
            openHelpPage();
        }
    }

    /**
     * Each call returns a new, fully configured WebView; remote debugging is switched on only
     * while StateFlag reports enabled.
     */
    private WebView createWebView(Context context) {
        WebView webView1 = new WebView(context);
        LangHelper.changeLanguage(LangHelper.getLanguage());
        if (StateFlag.isEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView1.setVerticalScrollBarEnabled(false);
        // Together with setJavaScriptCanOpenWindowsAutomatically below, this sends window.open
        // calls from the page to ChromeClient.onCreateWindow instead of loading them in place.
        webView1.getSettings().setSupportMultipleWindows(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.setHorizontalScrollBarEnabled(false);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setAllowFileAccess(true);
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView1.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView1.getSettings().setNeedInitialFocus(false);
        // 禁用保存密码
        webView1.getSettings().setSavePassword(false);
        // 禁用保存表单数据
        webView1.getSettings().setSaveFormData(false);
        // WebClient handles the special URLs and ChromeClient handles popups, alerts and the file
        // chooser, and both read this instance's shared fields.
        webView1.setWebViewClient(new WebClient());
        webView1.setWebChromeClient(new ChromeClient());
        webView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return webView1;
    }

    /**
     * The host Activity must forward its results here; only request code 634 is handled, and other
     * codes leave filePathCallback untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 634) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback == null) {
                    return;
                }
                // 获取原始图片
                String realFilePath = BitmapUtils.getFilePathFromUri(activity, data.getData());
                Bitmap originalBitmap = BitmapUtils.decodeFile(realFilePath);
                // 压缩图片
                Bitmap compressedBitmap = BitmapUtils.compressBitmap(originalBitmap, 2048);
                // 保存压缩后的图片
                Uri tempUri = BitmapUtils.saveToCache(context, compressedBitmap);
                // 释放位图资源
                recycleBitmap(originalBitmap);
                recycleBitmap(compressedBitmap);
                if (tempUri == null) {
                    // 如果保存失败，取消执行
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return;
                }
                // Recorded so dismissAll removes the cached copy when the session ends.
                imageUris.add(tempUri);
                // 通过 filePathCallback 返回上传文件
                Uri[] result = new Uri[]{tempUri};
                filePathCallback.onReceiveValue(result);
            } else {
                // 如果未选择文件，取消执行
                if (filePathCallback == null) {
                    return;
                }
                filePathCallback.onReceiveValue(null);
            }
            // Reached after both the success and the cancel branch, so the same callback is never
            // answered twice.
            filePathCallback = null;
        }
    }

    /**
     * Skips null and already-recycled bitmaps, so a second call on the same bitmap does nothing.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Casts context to Activity, which attach guarantees; on Android P and later it hides the
     * status and navigation bars in sticky immersive mode, and below P the window is left
     * unchanged.
     */
    private void applyWindowFlags(Window dialogWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialogWindow.setAttributes(((Activity) context).getWindow().getAttributes());
            dialogWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Same as the four-argument form with no SsjjHaiWaiListener.
     */
    public void showIosLogin(Context context, boolean isIosBind, WelvarenDialogListener dialogListener) {
        showIosLogin(context, isIosBind, dialogListener, null);
    }

    /**
     * Listener fields and isIosBind are overwritten before the client id check, so even a call
     * that stops at the missing-id toast replaces the previous listeners without calling any of
     * them.
     */
    public void showIosLogin(Context context, boolean isIosBind, WelvarenDialogListener dialogListener, SsjjHaiWaiListener ssjjHaiWaiListener) {
        if (context == null) {
            return;
        }
        this.isIosBind = isIosBind;
        this.dialogListener = dialogListener;
        this.haiWaiListener = ssjjHaiWaiListener;
        String aClientId = MetaDataReader.readMetaData(context, "com.welvaren.ios.client.id");
        if (TextUtils.isEmpty(aClientId)) {
            ToastUtils.showToast(context, "IOS 登录失败，联系星河科技，配置IOS clientId");
            return;
        }
        SdkFacade.logWarning("showIosLoginView isIosBind:" + this.isIosBind);
        // Redirect target for Apple sign-in; WebClient recognizes it by the
        // "/user/login_apple_by_token" part of the URL.
        String callback = WelvarenNetConfig.getInstance().getApiUrl() + "/user/login_apple_by_token";
        WelvarenParameters parameters = new WelvarenParameters();
        parameters.add("client_id", aClientId);
        parameters.add("redirect_uri", callback);
        parameters.add("response_type", "code id_token");
        // Fragment mode puts the code, id_token or error after '#' in the redirect URL, which is
        // why WebClient looks for "#error" and parses the URL itself.
        parameters.add("response_mode", "fragment");
        parameters.add("state", "4399");
        String appleIdAuthUrl = "https://appleid.apple.com/auth/authorize?" + MetaDataReader.encodeUrl(parameters);
        SdkFacade.logWarning("IOS request Url:" + appleIdAuthUrl);
        loadUrl(appleIdAuthUrl);
    }


    /**
     * Needs attach first; each call replaces the dialog content with a new WebView, so the
     * previous page and its history are not kept.
     */
    public void loadUrl(String url) {
        if (dialog == null) {
            dialog = createDialog();
        }
        Log.d("welvarenWebviewDialog", "webView url = " + url);
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        webView = createWebView(context);
        // The page load starts asynchronously, so onPageStarted, which hides the indicator, runs
        // after showLoading below.
        webView.loadUrl(url);
        dialog.setContentView(webView);
        // The dialog is shown before the loading dialog so that the loading dialog appears on top
        // of it.
        showDialog();
        showLoading();
    }

    /**
     * The same Activity serves as both activity and context; it must be called again after detach
     * before the next load.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * After this call, loadUrl needs attach again, since createWebView and createDialog read
     * context.
     */
    public void detach() {
        dismissLoading();
        if (dialog != null) {
            dialog.dismiss();
        }
        this.loadingDialog = null;
        this.context = null;
        this.activity = null;
        this.dialog = null;
    }

    private class WebClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the indicator when a page starts rather than when it finishes, so it only
            // covers the wait until the first page begins.
            dismissLoading();
        }

        /**
         * Checks run in order and the first match wins; returning true stops the WebView from
         * loading the URL, while false at the end lets it load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkFacade.logTag("welvarenWebviewDialog", "WelvarenDialog webview url::" + url);
            if (url.endsWith("winclose")) {
                dismissAll();
                return true;
            }
            // The error text comes from the query of the callback URL; only an alert is shown, and
            // the web dialog stays open.
            if (url.contains("callback/?error=")) {
                BaseBundle values = MetaDataReader.parseUrl(url);
                SdkFacade.logTag("welvarenWebviewDialog", "onComplete ,values:" + values.toString());
                String errorMsg = values.getString("error");
                AlertDialog.Builder builder4 = new AlertDialog.Builder(context);
                builder4.setMessage(errorMsg);
                builder4.setTitle(LangHelper.getString("dialog_notice_title"));
                builder4.setPositiveButton(LangHelper.getString("dialog_btn_confirm"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder4.create().show();
                return true;
            }
            // The alert cannot be cancelled; confirming kills this process and exits.
            if (url.startsWith("welvaren://drop_user")) {
                AlertDialog.Builder builder5 = new AlertDialog.Builder(context);
                builder5.setMessage(LangHelper.getString("dialog_restart_message"));
                builder5.setCancelable(false);
                builder5.setPositiveButton(LangHelper.getString("dialog_btn_confirm"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                });
                builder5.create().show();
                return true;
            }
            // Shows a toast and dismisses the dialog, but unlike dismissAll keeps the dialog
            // field, the loading dialog and the cached upload files.
            if (url.startsWith("welvaren://change_pwd")) {
                Toast.makeText(context, context.getResources().getString(R.string.tv_change_password_successful), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return true;
            }
            if (url.contains("/user/login_apple_by_token")) {
                // A fragment that reports an error closes everything without calling either
                // listener.
                if (url.contains("#error")) {
                    dismissAll();
                } else {
                    BaseBundle values = MetaDataReader.parseUrl(url);
                    String idToken = values.getString("id_token");
                    String code = values.getString("code");
                    // While iosLogin runs, the loading indicator stays up; each of its three
                    // outcomes closes the dialog first and then forwards the outcome to
                    // dialogListener.
                    if (dialogListener != null) {
                        showLoading();
                        SdkFacade.logWarning("isIosBind:" + isIosBind);
                        WelvarenLoginWrapper.iosLogin(idToken, code, isIosBind, new WelvarenDialogListener() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                dismissAll();
                                if (dialogListener != null) {
                                    dialogListener.onComplete(bundle);
                                }
                            }

                            @Override
                            public void onWelvarenException(WelvarenException e) {
                                dismissAll();
                                if (dialogListener != null) {
                                    dialogListener.onWelvarenException(e);
                                }
                            }

                            @Override
                            public void onCancel() {
                                dismissAll();
                                if (dialogListener != null) {
                                    dialogListener.onCancel();
                                }
                            }
                        });
                    } else {
                        dismissAll();
                    }
                    // Called right after iosLogin is started, not after it finishes, and also when
                    // dialogListener is null.
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("code", code);
                    if (haiWaiListener != null) {
                        haiWaiListener.onCallback(0, "", params);
                    }
                }

                return true;
            }
            return false;
        }

    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView webView1) {
            super.onCloseWindow(webView1);
            SdkFacade.logTag("welvarenWebviewDialog", "onCloseWindow 1");
            webView = null;
            popupWebView = null;
            dismissAll();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(activity);
            // 设置 popupWebView 的相关配置，例如加载设置等
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // 检查要加载的URL并加载它
                    if (request != null && request.getUrl() != null) {
                        view.loadUrl(request.getUrl().toString());
                    }
                    return true;
                }
            });
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView webView) {
                    super.onCloseWindow(webView);
                    if (popupWebView != null && dialog != null) {
                        dialog.setContentView(WelvarenWebViewDialog.this.webView);
                    }
                    popupWebView = null;
                }
            });

            popupWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back steps through the popup's history; with no history left it puts the
                    // main view back and drops the popup.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                SdkFacade.logWarning("back2");
                                if (popupWebView != null && popupWebView.canGoBack()) {
                                    popupWebView.goBack();
                                } else {
                                    if (dialog != null && webView != null) {
                                        dialog.setContentView(webView);
                                    }
                                    popupWebView = null;
                                }
                                return true;
                        }
                    }
                    return false;
                }
            });
            if (dialog != null) {
                dialog.setContentView(popupWebView);
            }
            // 将新的 WebView 设置为传递的 WebViewTransport 对象
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            if (transport != null) {
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView1, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message.length() != 0) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle(LangHelper.getString("notification")).setMessage(message);
                alertBuilder.setPositiveButton(LangHelper.getString("dialog_btn_confirm"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                result.cancel();
                return true;
            }
            return false;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
            filePathCallback = valueCallback;
            pickImage(activity);
            return true;
        }
    }
}
