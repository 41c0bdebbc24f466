/*
 * Connects the game page to the HF game manager. When the base client asks for JS function
 * wrappers, it registers the global wrappers plus an HFGameFunc whose listener relays each page
 * event to HFGameManager.getGameCallback(). A game-exit event also calls onExitGame, an empty hook
 * that subclasses of this abstract client can override. The other overrides keep the base
 * behaviour and add warning-log lines, and both onReceivedError variants also send the error text
 * to the game callback as game info.
 */
package com.welvaren.kr.hf.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.FuncConfig;
import com.lanvelor.common.fn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fn.web.base.web.FNJSSetter;

import com.welvaren.kr.hf.HFGameManager;
import sdk.api.SdkFacade;

/**
 * Web view client that registers the HF game JS functions and logs page loading events.
 */
public abstract class HFWebViewClient extends AbsFNWebViewClient {

    public HFWebViewClient(WebView webView) {
        super(webView);
    }

    /**
     * The base client calls this to collect wrappers. A new HFGameFunc is built on each call, and
     * its listener looks up the game callback when each event arrives rather than capturing it
     * here.
     */
    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());

        //游戏监听
        HFGameFunc hfGameFunc = new HFGameFunc();
        hfGameFunc.setFuncHFGameListener(new HFGameFunc.HFGameListener() {
            @Override
            public void onGameInfo(String info) {
                HFGameManager.getGameCallback().onGameInfo(info);
            }

            @Override
            public void onResLoadError(String code,String error) {
                HFGameManager.getGameCallback().onResLoadError(code,error);
            }

            @Override
            public void onResLoadStart(String content) {
                HFGameManager.getGameCallback().onResLoadStart(content);
            }

            @Override
            public void onResLoadFinish(String content) {
                HFGameManager.getGameCallback().onResLoadFinish(content);
            }

            @Override
            public void onGameEnter(String gameId) {
                HFGameManager.getGameCallback().onGameEnter(gameId);
            }

            @Override
            public void onGameStop(String gameId) {
                HFGameManager.getGameCallback().onGameStop(gameId);
            }

            @Override
            public void onGameRestart(String gameId) {
                HFGameManager.getGameCallback().onGameRestart(gameId);
            }

            @Override
            public void onGameError(String info) {
                HFGameManager.getGameCallback().onGameError(info);
            }

            @Override
            public void onGameExit(String info) {
                // The steps run in order: log, notify the game callback, then run the subclass
                // hook. This lets the callback see the exit before onExitGame acts.
                SdkFacade.logWarning("游戏退出，关闭webView");
                HFGameManager.getGameCallback().onGameExit(info);
                onExitGame();
            }

            @Override
            public void onGameLogData(String eventName) {
                HFGameManager.getGameCallback().onGameLogData(eventName);
            }
        });
        setter.addFuncWrapper(hfGameFunc);

    }

    /**
     * Empty hook that runs after a page-side game exit has been forwarded. Subclasses override it
     * to react on the native side.
     */
    public void onExitGame() {

    }


    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        SdkFacade.logWarning("onLoadResource:" + s);
        SdkFacade.logWarning("onLoadResource Progress:" + webView.getProgress());
        SdkFacade.logWarning("onLoadResource OriginalUrl:" + webView.getOriginalUrl());
    }

    @Override
    public void onPageCommitVisible(WebView webView, String s) {
        super.onPageCommitVisible(webView, s);
        SdkFacade.logWarning("onPageCommitVisible:" + s);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        SdkFacade.logWarning("onPageFinished url:" + s);
        // A finished page may still report progress below 100, so the actual value is logged in
        // that case.
        if (webView.getProgress() == 100) {
            SdkFacade.logWarning("onPageFinished Progress 100");
        } else {
            SdkFacade.logWarning("onPageFinished Progress:" + webView.getProgress());
        }
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        SdkFacade.logWarning("page start url:" + s);
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        super.onReceivedClientCertRequest(webView, clientCertRequest);
        SdkFacade.logWarning("onReceivedClientCertRequest:" + clientCertRequest.toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError.getErrorCode and getDescription exist only from API 23, so older
        // devices log the object's string form instead.
        if (Build.VERSION.SDK_INT >= 23) {
            SdkFacade.logWarning("=== onReceivedError ===: code: " + error.getErrorCode() + "msg: " + error.getDescription().toString());
        } else {
            SdkFacade.logWarning("=== onReceivedError ===: code: " + error.toString());
        }

        super.onReceivedError(view,request,error);

        // The game callback receives error.toString() as its info. Nothing is relayed when no
        // callback is registered.
        if (HFGameManager.getGameCallback() != null){
            HFGameManager.getGameCallback().onGameInfo(error.toString());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SdkFacade.logWarning("=== onReceivedError2 ==" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        if (HFGameManager.getGameCallback() != null){
            HFGameManager.getGameCallback().onGameInfo(description);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        SdkFacade.logWarning("onReceivedHttpAuthRequest:" + s);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            SdkFacade.logWarning("=== onReceivedHttpError ===: msg: " + webResourceResponse.getReasonPhrase()
                    + "   code: " + webResourceResponse.getStatusCode() + " url: " + webResourceRequest.getUrl());
        } else {
            // 6.0 以后才有, 只看个 encoding 了
            SdkFacade.logWarning("=== onReceivedHttpError ===: code: " + webResourceResponse.getEncoding());
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        super.onTooManyRedirects(webView, message, message1);
        SdkFacade.logWarning("onTooManyRedirects:");
    }
}
