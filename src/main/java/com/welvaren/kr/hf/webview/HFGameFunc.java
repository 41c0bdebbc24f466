/*
 * Bridges game-page events into native code: each public handler takes the raw string the page
 * passes, writes it to the warning log, and forwards it to the one HFGameListener set through
 * setFuncHFGameListener. Only the resource-load-error handler parses its string as JSON to split
 * out a code and a message before forwarding. Every handler checks the listener for null, so
 * events that arrive before a listener is set are only logged. The FuncBack callback is used only
 * in each handler's outer catch, where it reports -1 with the exception text, so a successful
 * event sends nothing back to the page.
 */
package com.welvaren.kr.hf.webview;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.api.SdkFacade;

/**
 * JS functions called by the HF game page; each event is forwarded to the registered listener.
 */

public class HFGameFunc extends FNJSLib.CustomFuncWrapper{

    /**
     * Single receiver for all forwarded events. setFuncHFGameListener replaces it rather than
     * adding to it, and it may be null.
     */
    private HFGameListener mFuncHFGameListener;
    /**
     * Native-side contract for page events. Parameter names such as gameId only label the raw
     * string the page sent, which handlers pass through unchanged.
     */
    public interface HFGameListener{
        void onGameInfo(String info);
        void onResLoadError(String code,String error);
        void onResLoadStart(String content);
        void onResLoadFinish(String content);
        void onGameEnter(String gameId);
        void onGameStop(String gameId);
        void onGameRestart(String gameId);
        void onGameError(String info);
        void onGameExit(String info);
        void onGameLogData(String eventName);
    }

    /**
     * Expects info to be a JSON object with errorMsg and errorCode fields, so a payload like
     * {"errorCode":"404","errorMsg":"missing"} reaches the listener as ("404", "missing").
     */
    public void onHFGameResLoadError(String info, FNJSLib.FuncBack callback) {
        String code = "";
        String error = "";
        SdkFacade.logWarning("onHFGameResLoadError: " + info);
        try {
            // Blank input skips JSON parsing and forwards the two empty strings set above.
            if (SdkFacade.isBlankText(info)) {
                if (mFuncHFGameListener != null) {
                    mFuncHFGameListener.onResLoadError(code, error);
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    error = SdkFacade.getJsonString(jsonObject, "errorMsg", "");
                    code = SdkFacade.getJsonString(jsonObject, "errorCode", "");
                    if (mFuncHFGameListener != null) {
                        mFuncHFGameListener.onResLoadError(code, error);
                    }
                } catch (JSONException e) {
                    // A malformed payload stops here. The listener is not called, and because this
                    // inner catch handles the exception, the outer catch does not run and the page
                    // callback is not invoked.
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null){
                // Reports failure to the page with code -1 and the exception text, leaving the
                // third argument empty.
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * Passes info through unchanged. Each handler below repeats this pattern of logging, a
     * null-checked forward and a -1 callback on failure.
     */
    public void onHFGameResLoadStart(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameResLoadStart: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadStart(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameResLoadFinish(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameResLoadFinish: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadFinish(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameEnter(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameEnter: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameEnter(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }


    public void onHFGameStop(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameStop: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameStop(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameReStart(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameReStart: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameRestart(info);
            }
        } catch (Exception e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameError(String info,FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameError: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameError(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }


    /**
     * Exit is forwarded like the other events. In HFWebViewClient, the listener also runs
     * onExitGame after notifying the game callback.
     */
    public void onHFGameExit(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameExit: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameExit(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    public void onHFGameLogData(String info, FNJSLib.FuncBack callback){
        SdkFacade.logWarning("onHFGameLogData: " + info);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameLogData(info);
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (callback != null){
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * Must be called before the page fires events, otherwise they are logged and dropped. Passing
     * null turns forwarding off.
     */
    public void setFuncHFGameListener(HFGameListener funcHFGameListener) {
        mFuncHFGameListener = funcHFGameListener;
    }
}
