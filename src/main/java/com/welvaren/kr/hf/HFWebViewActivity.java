/*
 * Full-screen activity that hosts one game in an HFWebView. openHFWebViewActivity puts the URL and
 * orientation in static fields before starting the activity, and onCreate reads them back to set
 * orientation, build the web view and load the page behind a loading spinner. Back presses never
 * close the activity. Only a quick double press is forwarded to the page's JavaScript, and the
 * activity finishes when the web client reports the game exit.
 */
package com.welvaren.kr.hf;

import app.helper.StringUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.welvaren.kr.hf.webview.HFWebView;
import com.welvaren.kr.hf.webview.HFWebViewClient;
import com.welvaren.open.LangHelper;

public class HFWebViewActivity extends Activity {
    private static final String FN_JS_METHOD_NAME_BACK_PRESS = "fn_onBackPress";
    /**
     * Window in milliseconds within which a second back press counts as a double press.
     */
    private static final long DOUBLE_CLOCK_INTERNAL_TIME = 500L;

    private HFWebView mWebView;
    private ProgressDialog mSpinner;
    /**
     * Passed through statics rather than intent extras, so a later open overwrites the values for
     * any instance not yet created.
     */
    private static String sUrl;
    private static String sOrientation = "3";
    private static long sLastBackPressTime;
    private Activity mActivity;
    HFWebViewClient mwWbViewClient;


    /**
     * A null activity or blank URL starts nothing, and the statics stay unchanged.
     */
    public static void openHFWebViewActivity(Activity activity, String url, String orientation) {
        if (activity != null && !StringUtils.isBlank(url)) {
            Intent intent = new Intent(activity, HFWebViewActivity.class);
            sUrl = url;
            sOrientation = orientation;
            activity.startActivity(intent);
        }
    }

    /**
     * super is never called, so back never closes the activity. Example: presses at t=1000 and
     * t=1300 differ by 300 ≤ 500, so fn_onBackPress is called and the timer resets to 0. The next
     * press then only records its time. A zero gap, from two equal timestamps, is not counted.
     */
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - sLastBackPressTime > 0 && curTime - sLastBackPressTime <= DOUBLE_CLOCK_INTERNAL_TIME) {
            if (mwWbViewClient != null) {
                mwWbViewClient.doJavaCallJsFunc(FN_JS_METHOD_NAME_BACK_PRESS, "");
            }
            sLastBackPressTime = 0;
            return;
        }
        sLastBackPressTime = curTime;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // Reset so that a press recorded by an earlier instance through the shared static cannot
        // pair with the first press here.
        sLastBackPressTime = 0;
        // Any value other than "1", "2" or "3" leaves the activity's default orientation.
        if("1".equals(sOrientation)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else if("2".equals(sOrientation)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }else if("3".equals(sOrientation)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setFullScreenAdapt(getWindow());

        // The spinner is built after mActivity is set, because createSpanner uses it as the dialog
        // context.
        if (mSpinner == null) {
            mSpinner = createSpanner();
        }
        mWebView = new HFWebView(this);
        mwWbViewClient = new HFWebViewClient(mWebView) {
            @Override
            public void onExitGame() {
                super.onExitGame();
                exitActivity();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is dismissed as soon as the page starts loading, not when it
                // finishes.
                dismissSpinner();
            }
        };
        mWebView.setWebViewClient(mwWbViewClient);
        LangHelper.changeLanguage(LangHelper.getLanguage());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(mWebView, layoutParams);

        // The spinner is shown only when there is a URL to load; otherwise the web view stays
        // empty.
        if (!StringUtils.isBlank(sUrl)) {
            mWebView.loadUrl(sUrl);
            showSpinner();
        }
    }

    private ProgressDialog createSpanner() {
        final ProgressDialog spinner = new ProgressDialog(mActivity);
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage(LangHelper.getString("webview_loading"));
        spinner.setCancelable(true);
        return spinner;
    }

    private void showSpinner() {
        if (mSpinner != null && !mSpinner.isShowing()) {
            mSpinner.show();
        }
    }

    private void dismissSpinner() {
        if (mSpinner != null && mSpinner.isShowing()) {
            mSpinner.dismiss();
        }
    }

    private void setFullScreenAdapt(Window window) {
        // Immersive full-screen flags are applied only on API 28 and above; older versions keep
        // the normal window.
        if (Build.VERSION.SDK_INT >= 28) {
            window.setAttributes(getWindow().getAttributes());
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Releases the web view and clears it before finishing, so a second exit call skips the
     * release.
     */
    private void exitActivity() {
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
        finish();
    }
}
