/*
 * Gives callers one static entry point for the SDK's login flows, covering account and guest
 * login, account recovery, web login, chained login tasks, and Google Play sign-in and binding.
 * Call init before the other methods so WelvarenLoginManager has a context. Route the host
 * activity's onActivityResult through this class so that LoginChainController sees the results for
 * the chain that loginTaskChainRun started.
 */
package com.welvaren.kr.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.callback.ResultCallback2;

import com.welvaren.kr.login.core.chain.LoginChainController;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.wrapper.GooglePlayWrapper;

import welvaren.login.WelvarenLoginManager;

/**
 * A stateless static facade. Every call is forwarded to the WelvarenLoginManager,
 * LoginChainController or GooglePlayWrapper singletons.
 */
public class WelvarenLoginWrapper {

    /**
     * WelvarenLoginManager gets the context before Google Play setup starts. Only the
     * WelvarenLoginManager context is undone by destroy.
     */
    public static void init(Context context){
        WelvarenLoginManager.getInstance().setContext(context);
        GooglePlayWrapper.getInstance().gpInit(context);
    }
    /**
     * Clears only WelvarenLoginManager. GooglePlayWrapper keeps whatever gpInit set up.
     */
    public static void destroy(){
        WelvarenLoginManager.getInstance().clearContext();
    }

    public static void showLoginWarningDialog(Activity context, WelvarenDialogListener listener){
        WelvarenLoginManager.getInstance().showGuestLoginWarning(context,listener);
    }
    public static void guestLogin(WelvarenDialogListener listener){
        WelvarenLoginManager.getInstance().guestLogin(listener);
    }

    public static void findAccountId(ResultCallback2 listener){
        WelvarenLoginManager.getInstance().findAccountId(listener);
    }
    public static void findAccountPassword(String account, ResultCallback2 listener){
        WelvarenLoginManager.getInstance().findPassword(account,listener);
    }

    public static void loadLoginWebView(Context context,String webviewType,ResultCallback2 listener){
        WelvarenLoginManager.getInstance().openLoginDialog(context, webviewType, listener);
    }

    /**
     * Must be called from the host activity's onActivityResult; this is the only path shown by
     * which LoginChainController receives results returned from other activities.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data,WelvarenDialogListener listener) {
        LoginChainController.getInstance().onActivityResult(requestCode, resultCode, data,listener);
    }

    /**
     * The task names reach startLogin exactly as given, and LoginChainController decides their
     * order and effect.
     */
    public static void loginTaskChainRun(Activity context,WelvarenDialogListener listener,String... loginTaskName){
        LoginChainController.getInstance().startLogin(context,listener,loginTaskName);
    }

    public static void ssjjLogin(String userName, String password,WelvarenDialogListener listener){
        WelvarenLoginManager.getInstance().login4399(userName,password,listener);
    }

    /**
     * Game sign-in goes through GooglePlayWrapper's signInSilently, while gpAccountLogin goes
     * through gpLogin; both report to the listener passed in.
     */
    public static void gpGameLogin(Activity activity,WelvarenDialogListener listener){
        GooglePlayWrapper.getInstance().signInSilently(activity, listener);
    }

    /**
     * Unlike gpAccountBind, this takes no listener, so the caller gets no callback from this call.
     */
    public static void gpGameBind(Activity activity){
        GooglePlayWrapper.getInstance().gpGameBind(activity);
    }

    public static void gpAccountLogin(Activity activity,WelvarenDialogListener listener){
        GooglePlayWrapper.getInstance().gpLogin(activity, listener);
    }

    public static void gpAccountBind(Activity activity,WelvarenDialogListener listener){
        GooglePlayWrapper.getInstance().gpBind(activity, listener);
    }


    public static void iosLogin(String userId, String tokenCode, boolean needRegister, WelvarenDialogListener listener){
        WelvarenLoginManager.getInstance().loginApple(userId, tokenCode, needRegister, listener);
    }

    /**
     * Reads the account held by WelvarenLoginManager at the moment of the call; the cancellation
     * views call this once, while they are being built.
     */
    public static String getCurrentUserName(){
        return WelvarenLoginManager.getInstance().getAccount();
    }

}
