// Stand-in for the FN web library (JS bridge of the FN platform, used by the HF game web view), written from its callers in com/welvaren/kr/hf:
// the object the page calls: fnjs.callFunc(funcName, info, callbackName) runs the public method
// funcName(String, FuncBack) of a registered wrapper on the main thread; the FuncBack answers
// the page by calling its function callbackName(code, msg, data).
package com.lanvelor.common.fn.web.base.fnjs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class FNJSLib {

    public static final String JS_NAME = "fnjs";

    /** Base of the classes whose (String, FuncBack) methods the page may call. */
    public static class CustomFuncWrapper {
    }

    public interface FuncBack {
        void onBack(int code, String msg, String data);
    }

    private final WebView mWebView;
    private final List<CustomFuncWrapper> mWrappers;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public FNJSLib(WebView webView, List<CustomFuncWrapper> wrappers) {
        mWebView = webView;
        mWrappers = wrappers;
    }

    @JavascriptInterface
    public void callFunc(final String funcName, final String info, final String callbackName) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                dispatch(funcName, info, callbackName);
            }
        });
    }

    private void dispatch(String funcName, String info, final String callbackName) {
        FuncBack back = new FuncBack() {
            @Override
            public void onBack(int code, String msg, String data) {
                // only a plain function name is called back
                if (callbackName != null && callbackName.matches("[A-Za-z_$][\\w$.]*")) {
                    mWebView.evaluateJavascript(callbackName + "(" + code + "," + JSONObject.quote(msg) + ","
                            + JSONObject.quote(data) + ")", null);
                }
            }
        };
        for (CustomFuncWrapper wrapper : mWrappers) {
            Method m;
            try {
                m = wrapper.getClass().getMethod(funcName, String.class, FuncBack.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.invoke(wrapper, info, back);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e("FNJSLib", funcName + ": " + e);
                back.onBack(-1, e.toString(), "");
            }
            return;
        }
        back.onBack(-1, "no function " + funcName, "");
    }
}
