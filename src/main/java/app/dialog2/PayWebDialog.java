/*
 * Shows a payment page in a WebView under a toolbar with a close icon and a title, and reports the
 * payment result back to the caller. The constructor builds the toolbar, the content container and
 * then the WebView; loadPage sets the title, clears cookies and loads the URL. For each
 * navigation, PayWebViewClient chooses one of three paths: load the page in place, hand it to
 * another app through an Intent, or, for URLs under the configured API's return path, turn the
 * query into JSON for the PayResultListener. PayWebChromeClient drives the progress bar and the
 * pageLoaded flag read by the close button, and opens pop-up windows in a second WebView layered
 * on top.
 */
package app.dialog2;

import app.common.legacy.DrawableLoader;
import app.helper.DensityUtil;
import sdk.api.SdkFacade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.net.WelvarenNetConfig;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * 内置浏览器页面(支持充值回调)
 *
 */
public class PayWebDialog extends BaseView {
    /**
     * Context kept for starting activities from the inner clients and for creating pop-up
     * WebViews.
     */
    private Context context2;
    private WebView webView;
    /**
     * Set by onCreateWindow, and cleared in that pop-up's onCloseWindow when it is still the
     * current one.
     */
    private WebView popupWebView;
    private ProgressBar progressBar;

    private RelativeLayout.LayoutParams layoutParams;
    private TextView titleView;
    private ImageView closeButton;
    /**
     * Stays null until setResultListener is called. While it is null, reaching the return URL
     * parses nothing and notifies no one.
     */
    private PayResultListener resultListener;

    // 充值页面已经完成加载
    private boolean pageLoaded = false;

    /**
     * 关闭按钮点击事件
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Loading is always stopped first. pageLoaded is set once progress first reaches 100
            // and nothing resets it. Until then a tap does not close the dialog; it only switches
            // the dialog to the full-screen type.
            if (view == closeButton) {
                if (webView != null){
                    webView.stopLoading();
                }
                // 如果页面已经加载完毕，直接关闭
                if (pageLoaded){
                    dialog.close();
                    return;
                }
                dialog.setDialogType(DialogType.TYPE_FULL_SCREEN);
            }
        }
    };

    /**
     * Called once for each navigation to the return URL, with every query parameter as a string
     * value and an empty string for parameters that have no value.
     */
    public interface PayResultListener {
        void onResult(JSONObject jsonResult);
    }

    /**
     * addContentView places the container below the toolbar's id 10801, and setupWebView fills
     * innerLayout, so the 48dp toolbar sits on top and the page takes the remaining height.
     */
    public PayWebDialog(Context ctx){
        super(ctx);
        this.context2 = ctx;

        // 添加顶部标题栏
        addToolbar(ctx);
        // 添加InnerLayout
        addContentView(ctx);
        // 添加内部Webview
        setupWebView(ctx);
    }

    private void addToolbar(final Context ctx){
        RelativeLayout toolbar = new RelativeLayout(ctx);
        toolbar.setId(10801);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(ctx, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbar.setLayoutParams(layoutParams);
        contentView.addView(toolbar);

        // 关闭按钮
        closeButton = new ImageView(ctx);
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(ctx, "ic_close.png"));

        // The close icon is a 12dp square, 24dp from the left edge and vertically centred in the
        // 48dp bar.
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(ctx, 12),
                DensityUtil.dip2px(ctx, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dip2px(ctx, 24);

        closeButton.setLayoutParams(layoutParams);
        toolbar.addView(closeButton);

        titleView = new TextView(ctx);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole toolbar, ignoring the icon. Its text stays empty until
        // loadPage sets it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        toolbar.addView(titleView, layoutParams);
    }

    // webview显示界面
    private void setupWebView(Context ctx){
        // JavaScript, DOM storage and script-opened windows are switched on here. Whether pop-up
        // windows are actually created is decided per call in loadPage through
        // setSupportMultipleWindows.
        webView = new WebView(ctx);
        // 垂直滚动条是否显示
        webView.setVerticalScrollBarEnabled(false);
        // 水平滚动条是否显示
        webView.setHorizontalScrollBarEnabled(false);

        // 设置支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setNeedInitialFocus(false);

        // 不保存密码
        webView.getSettings().setSavePassword(false);

        // 自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // 自适应
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setDownloadListener(new PayDownloadListener());

        // 添加到父级容器中
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 combined with top and bottom alignment makes the WebView fill innerLayout's
        // full height.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView.setLayoutParams(layoutParams);
        innerLayout.addView(webView);

        // 进度条
        progressBar = new ProgressBar(ctx, null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar is added after the WebView, so RelativeLayout draws it over the top edge of the
        // page. Its height of 10 is in raw pixels, not dp.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar.setLayoutParams(layoutParams);
        innerLayout.addView(progressBar);
    }

    /**
     * The container stretches from just below the toolbar (id 10801) down to the bottom of
     * contentView, through height 0 and the two rules.
     */
    protected void addContentView(Context ctx) {
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(layoutParams);
        contentView.addView(container);
    }

    /**
     * Turns the query of a URL into a JSONObject with string values. For example, "p?a=1&b=&c"
     * becomes {"a":"1","b":"","c":""}.
     */
    private JSONObject parseQuery(String url) {
        try {
            // 解析url地址，分解成JSONObject
            int index = url.indexOf("?");
            // If there is no "?", the index is -1 and substring(0) treats the whole URL as the
            // query.
            String queryStr = url.substring(index + 1);
            String[] pairs = queryStr.split("&");
            JSONObject obj = new JSONObject();

            for (String pair : pairs) {
                // split drops trailing empty parts, so both "b=" and "b" give one part and map to
                // an empty value. A pair such as "k=v=w" gives three parts and is skipped. A
                // repeated key keeps the last value, because put replaces the earlier one.
                String[] kv = pair.split("=");
                // 参数为空
                if (kv.length == 1){
                    obj.put(kv[0],"");
                }
                // 参数不为空
                if (kv.length==2){
                    obj.put(kv[0],kv[1]);
                }
            }
            return obj;
        } catch (Exception e) {
            // Any exception, including one from a null URL, is logged and an empty object is
            // returned, so callers never receive null.
            SdkFacade.logException(e);
        }
        return new JSONObject();
    }

    /**
     * Full-screen white panel, unlike the fixed-size cards of the button dialogs.
     */
    @Override
    protected RelativeLayout createContentView(Context ctx) {
        RelativeLayout view = new RelativeLayout(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        return view;
    }

    /**
     * Precondition: title must be non-null, because equalsIgnoreCase is called on it. Cookies are
     * cleared on every call, so each load starts without cookies left by earlier pages.
     */
    public void loadPage(Context ctx,String url,String title) {
        titleView.setText(title);
        //清除cookie
        int sdk_version = android.os.Build.VERSION.SDK_INT;//系统版本
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);//启用第三方cookie
        // API 22 and later remove cookies asynchronously and then flush. Older versions go through
        // CookieSyncManager instead.
        if (sdk_version >= 22) {
            CookieManager.getInstance().removeAllCookies(null);//移除所有cookie
            CookieManager.getInstance().flush();//刷新cookie
        } else {//兼容之前版本
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ctx);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
        // Multiple windows, and so onCreateWindow, are enabled only when the title matches this
        // one hard-coded name, ignoring case. For every other title, support is switched off
        // again, because the settings persist between calls.
        if (title.equalsIgnoreCase("DANA")){
            webView.getSettings().setSupportMultipleWindows(true);
        } else {
            webView.getSettings().setSupportMultipleWindows(false);
        }
        if (webView != null){
            webView.loadUrl(url);
        }
    }

    /**
     * Can be set or replaced at any time. The client reads the current value at the moment the
     * return URL is reached.
     */
    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void refresh() {

    }

    private class PayWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            Log.i("PayWebView", "创建新窗口...");
            // The pop-up is built with context2 and the same fill rules as the main WebView. It is
            // added last, so it covers both the page and the progress bar.
            popupWebView = new WebView(context2);
            CookieManager.getInstance().setAcceptCookie(true);
            // 支持JS
            popupWebView.getSettings().setJavaScriptEnabled(true);
            // 概览模式加载
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            // 自动加载图片
            popupWebView.getSettings().setLoadsImagesAutomatically(true);
            // 启动 H5 缓存
            popupWebView.getSettings().setDomStorageEnabled(true);
            // 支持缩放

            popupWebView.getSettings().setBuiltInZoomControls(true);
            // 自适应
            popupWebView.getSettings().setUseWideViewPort(true);
            // 创建布局
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            innerLayout.addView(popupWebView, layoutParams);
            // WebView hands over a WebViewTransport in resultMsg.obj. Setting the new view on it
            // and sending the message attaches the child window to the page that opened it, and
            // returning true reports that the window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 启动支付
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // Non-http(s) links are parsed as intent URIs. They get the BROWSABLE
                        // category and lose any explicit component or selector, so only activities
                        // that accept browsable links of that kind can receive them.
                        try {
                            Context context = view.getContext();
                            Intent intent;
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.stopLoading();
                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    // When no app handles the intent, the URI's
                                    // browser_fallback_url extra is loaded instead if it is http(s).
                                    String fallbackUrl = intent
                                            .getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null && (fallbackUrl.startsWith("http://")
                                            || fallbackUrl.startsWith("https://"))) {
                                        view.loadUrl(fallbackUrl);
                                    }
                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            // After a parse failure the code falls through and loads the raw URL
                            // inside the pop-up, whereas the main client drops such a URL.
                            Log.e("PayWebView", "Can't resolve intent://", e);

                        }
                    }
                    // 正常HTTP请求
                    view.loadUrl(url);
                    // http(s) links are loaded explicitly in the pop-up and true is returned, so
                    // every navigation stays within this handler.
                    return true;
                }
            });

            popupWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    // The closed view is removed and destroyed. The field is cleared only if it
                    // still refers to this window, so an older pop-up closing does not drop a
                    // newer one.
                    super.onCloseWindow(window);
                    if (window != null) {
                        innerLayout.removeView(window);
                        window.destroy();
                    }
                    if (popupWebView == window) {
                        popupWebView = null;
                    }
                }
            });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 shows the bar again, so a new navigation makes it visible once
            // more, while pageLoaded stays true.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                // 如果进度加载到了100%
                pageLoaded = true;
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            SdkFacade.logTag("PayWebView", "加载进度：" + newProgress);

            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The checks run in a fixed order: sms links, the finish URL, two external-app links, the
     * return URL, and finally any other non-http(s) scheme. sms and the finish URL are not
     * http(s), so they must come before the generic branch, or they would be parsed as intent
     * URIs. Returning true stops the WebView from loading the URL; super returns false and lets it
     * load.
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkFacade.logTag("PayWebView", "url = "+ url);
            // 短信链接，打开短信发送界面
            if (url.startsWith("sms")){
                // For example, "sms:123?body=hi%20you" decodes to "sms:123?body=hi you". The
                // number "123" is taken between the first ":" and the "?", and the body "hi you"
                // is everything after the first "=". Without a "?" the body is empty and the
                // number runs to the end.
                Uri smsUri = null;
                url = Uri.decode(url);
                int queryIndex = url.indexOf("?");
                String phoneNumber = url.substring(url.indexOf(":")+1,
                        queryIndex >= 0 ? queryIndex : url.length());
                String smsBody = queryIndex >= 0 ? url.substring(url.indexOf("=")+1,url.length()) : "";
                smsUri = Uri.parse("smsto:"+ phoneNumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", smsBody);
                if (context2 !=null){
                    context2.startActivity(intent);
                }
                return true;
            }

            // Returning true with no other action keeps the WebView on its current page when this
            // fixed in-app URL is requested.
            if (url.equals("welvaren://finish_web_pay")) {
                return true;
            }
            // Links under this fixed https prefix are handed to whichever app handles ACTION_VIEW
            // for them, instead of opening in the page.
            if (url.startsWith("https://web-pay.line.me")) {
                Intent ipintent = new Intent(Intent.ACTION_VIEW);
                ipintent.setData(Uri.parse(url));
                view.getContext().startActivity(ipintent);
                return true;
            }
            // Play Store links open in another app. If starting that activity throws, default
            // handling lets the WebView load the page itself.
            if (url.contains("https://play.google.com/store/apps/details?id=")){
                try{
                    Intent ipintent = new Intent(Intent.ACTION_VIEW);
                    ipintent.setData(Uri.parse(url));
                    view.getContext().startActivity(ipintent);
                    return true;
                } catch (Exception e){
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            if (url.startsWith(WelvarenNetConfig.getInstance().getApiUrl() + "/sdkP/pReturn")) {
                SdkFacade.logTag("PayWebView","充值完成，回调结果并关闭充值界面");

                // A URL that starts with the configured API base followed by the return path marks
                // the end of the payment. The URL is passed through SdkFacade.encodeValue and then
                // parsed into JSON, and the return page still loads because super returns false.
                if (resultListener != null) {
                    // 编码url
                    url = SdkFacade.encodeValue(url);
                    // 将url参数解析成json对象
                    JSONObject jsonResult = parseQuery(url);

                    // 回调支付结果
                    resultListener.onResult(jsonResult);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 加载支付方自定义URL
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // Same intent handling as in the pop-up client, except that a parse failure
                // returns true, so a malformed custom-scheme URL is dropped rather than loaded.
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();
                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            // With no matching app, the URI's browser_fallback_url extra is loaded
                            // in the page instead if it is http(s).
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null && (fallbackUrl.startsWith("http://")
                                    || fallbackUrl.startsWith("https://"))) {
                                view.loadUrl(fallbackUrl);
                            }
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    Log.e("PayWebView", "Can't resolve intent://", e);
                    return true;
                }
            }

            // Any remaining http(s) URL loads in the WebView as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 下载监听
     */
    private class PayDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The WebView downloads nothing itself. The URL is offered to any app that can view
            // it, and a missing handler is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (context2 !=null){
                try {
                    context2.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SdkFacade.logException(e);
                }
            }

        }
    }
}
