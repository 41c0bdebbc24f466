/*
 * Shows a web page in a centered WebView sized to 80% of the screen, plus a second WebView for
 * pages that open new windows. open() stores the URL in a static field and starts the activity.
 * onCreate shows a progress dialog, builds the WebView and loads that URL; the dialog is dismissed
 * when a page starts loading. The back key walks the WebView history, and once none is left,
 * destroyWebViews tears down both views and finishes. When page script opens a window,
 * onCreateWindow makes a popup WebView the content view, and closing or backing out of it puts the
 * main view back.
 */
package com.welvaren.kr.webview;

import app.helper.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welvaren.open.LangHelper;

import app.core.StateFlag;

import sdk.api.SdkFacade;

public class WebViewActivity extends Activity {

    private static final String TAG = "SsjjWebActviity";
    /**
     * Static so that open() can hand the URL to the new instance without an intent extra. It is
     * shared by every instance, and onCreate loads whatever the latest open() call stored.
     */
    private static String currentUrl;
    private WebView webView;
    private Activity activity;
    private WebView popupWebView;

    private ProgressDialog progressDialog;

    /**
     * Does nothing for a null activity or a blank URL, so no activity starts and currentUrl keeps
     * its previous value.
     */
    public static void open(Activity activity, String url) {
        if (activity != null && !StringUtils.isBlank(url)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            currentUrl = url;
            activity.startActivity(intent);
        }
    }

    /**
     * Cancelable, so the user can dismiss the dialog with back even if no page ever starts
     * loading.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(LangHelper.getString(""));
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }
        showProgressDialog();
        // The key listener set here replaces the one createWebView installs, since a view holds
        // one OnKeyListener; the two behave the same.
        webView = createWebView(this);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //  web的后退
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Acts only on ACTION_DOWN. Returning true consumes the back key, so the
                    // activity's own back handling does not also run.
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
                        if (webView != null && webView.canGoBack())   //能否后退
                        {
                            webView.goBack(); //goBack()表示返回WebView的上一页面
                        } else {
                            // With no history left, both WebViews are torn down and the activity
                            // finishes.
                            destroyWebViews();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Takes 80% of each display dimension, truncated by the int cast; for example, a 1080x2340
        // display gives 864x1872.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(size.x * 0.8), (int) (size.y * 0.8));

        layoutParams.gravity = Gravity.CENTER;
        setContentView(webView, layoutParams);

        // A blank URL leaves the WebView empty, with the progress dialog still showing until the
        // user cancels it.
        if (!StringUtils.isBlank(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * History is cleared first because clearWebHistory only acts while webView is non-null. Each
     * view is stopped before it is destroyed, and the fields are nulled so later callbacks see
     * null.
     */
    private void destroyWebViews() {
        clearWebHistory();
        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
        if (popupWebView != null) {
            popupWebView.stopLoading();
            popupWebView.clearView();
            popupWebView.destroy();
            popupWebView = null;
        }
        WebViewActivity.this.finish();
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Reapplies the saved language before building, so LangHelper strings used by this activity
     * match it. Content debugging is turned on only when StateFlag is enabled.
     */
    private WebView createWebView(Context mContext) {
        WebView webView = new WebView(mContext);
        LangHelper.changeLanguage(LangHelper.getLanguage());
        if (StateFlag.isEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Together with setJavaScriptCanOpenWindowsAutomatically below, this routes window.open
        // from page script to PopupWebChromeClient.onCreateWindow instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 使用宽视口
        webView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        // js打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 禁用过度滚动效果
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设为不需要获取焦点
        webView.getSettings().setNeedInitialFocus(false);
        // 设为不保存密码
        webView.getSettings().setSavePassword(false);
        // 设为不保存表单数据
        webView.getSettings().setSaveFormData(false);

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new PopupWebChromeClient());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // onCreate passes its own layout params to setContentView, which take effect for the main
        // view.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (size.x * 0.8), (int) (size.y * 0.8));
        webView.setLayoutParams(layoutParams);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //  web的后退
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
                        if (webView != null && webView.canGoBack())   //能否后退
                        {
                            webView.goBack(); //goBack()表示返回WebView的上一页面
                        } else {
                            destroyWebViews();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        return webView;
    }


    /**
     * Handles navigation for the main WebView.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Dismissed when loading starts, not when it finishes. Later page starts call it
            // harmlessly because of the isShowing check.
            dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkFacade.logTag(TAG, "" + url);
            // A URL beginning with this prefix closes the whole screen; returning true keeps the
            // WebView from loading it, and false lets it load normally.
            if (url.startsWith("")) {
                destroyWebViews();
                return true;
            }
            return false;
        }

    }

    /**
     * Handles window events from the main WebView's page script.
     */
    private class PopupWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // When the main page closes its own window, both views are torn down and the activity
            // finishes.
            destroyWebViews();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            SdkFacade.logTag(TAG, "window create!!:" + isDialog + ",:" + isUserGesture);
            // Each call builds a new popup view and stores it in the shared field that the back
            // and close handlers read.
            popupWebView = new WebView(activity);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Every navigation inside the popup loads in the popup itself.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    SdkFacade.logWarning("create Web Window close");
                    // If the popup closes while it is still current, the main WebView becomes the
                    // content view again.
                    if (popupWebView != null) {
                        activity.setContentView(webView);
                    }
                    popupWebView = null;
                }
            });
            popupWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Unlike the main view's listener, this one does not filter on ACTION_DOWN, so
                    // it acts on each back-key event it receives.
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
                        if (popupWebView != null && popupWebView.canGoBack())   //能否后退
                        {
                            popupWebView.goBack(); //goBack()表示返回WebView的上一页面
                        } else {
                            if (webView != null) {
                                activity.setContentView(webView);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // The popup replaces the main view as the content view, with no size params. The
            // transport hands it to WebView so the new window's content loads there; sendToTarget
            // must follow setWebView, and returning true reports that a window was created.
            activity.setContentView(popupWebView);
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An empty message returns false, leaving the alert to WebView's default handling.
            if (message.length() == 0) {
                return false;
            }
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
            localBuilder.setTitle(LangHelper.getString("notification")).setMessage(message);
            localBuilder.setPositiveButton(LangHelper.getString("dialog_btn_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface localDialogInterface, int paramAnonymousInt) {
                    localDialogInterface.dismiss();
                }
            }).show();
            // The JS result is cancelled at once, so page script resumes without waiting for the
            // dialog button; the dialog only informs the user.
            result.cancel();
            return true;
        }
    }

    private void clearWebHistory() {
        if (webView != null) {
            webView.clearFormData();
            webView.clearHistory();
        }
    }
}
