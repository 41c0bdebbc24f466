// Stand-in for the FN web library (JS bridge of the FN platform, used by the HF game web view), written from its callers in com/welvaren/kr/hf:
// a WebViewClient that asks its subclass for the function wrappers and puts them on the page as
// the JS object "fnjs" (FNJSLib); doJavaCallJsFunc calls a page function.
package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import org.json.JSONObject;

public abstract class AbsFNWebViewClient extends WebViewClient {

    private final WebView mFNWebView;

    public AbsFNWebViewClient(WebView webView) {
        mFNWebView = webView;
        FNJSSetter setter = new FNJSSetter();
        onAddFuncWrapper(setter);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new FNJSLib(webView, setter.mWrappers), FNJSLib.JS_NAME);
    }

    public abstract void onAddFuncWrapper(FNJSSetter setter);

    /** Calls the page's function funcName with one string argument, when the page defines it. */
    public void doJavaCallJsFunc(String funcName, String param) {
        mFNWebView.evaluateJavascript("if (typeof " + funcName + " === 'function') " + funcName + "("
                + JSONObject.quote(param) + ");", null);
    }
}
