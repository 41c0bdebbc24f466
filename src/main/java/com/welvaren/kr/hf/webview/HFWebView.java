/*
 * Prepares a WebView to host the game page. Every constructor runs the same setup, which enables
 * JavaScript, applies shared SDK settings, then sets layout, file access, popup and focus options
 * and turns off saved passwords and form data. release() detaches both clients before stopping and
 * destroying the view, so it must be the last call made on an instance.
 */
package com.welvaren.kr.hf.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.core.StateFlag;
import sdk.api.SdkFacade;

public class HFWebView extends WebView {


    public HFWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public HFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    private void initSettings(Context context) {

        if (StateFlag.isEnabled()) {
            // This is a static, process-wide switch, so it affects every WebView in the app, not
            // only this one.
            setWebContentsDebuggingEnabled(true);
        }
        getSettings().setJavaScriptEnabled(true);

        // The calls after this one overwrite any value the shared configuration set for the same
        // options.
        SdkFacade.configureWebSettings(context, getSettings(), true);
        getSettings().setUseWideViewPort(true);//适配
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setAllowFileAccess(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        getSettings().setNeedInitialFocus(false);

        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
    }

    public void release() {
        setWebChromeClient(null);
        setWebViewClient(null);
        stopLoading();
        destroy();
    }
}
