/*
 * Base for one step of a login fallback chain. execute marks the step as started, subclasses
 * handle activity results, and fail either runs the next step or, on the last step, reports a
 * WelvarenException with code 10101 to the listener and finishes. finish drops the activity,
 * listener and next references and clears started.
 */
package com.welvaren.kr.login.core.chain;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;

import sdk.api.SdkFacade;

/**
 * 类: LoginChainTask
 * 功能:登录步骤抽象
 */
public abstract class LoginChainTask {

    protected Activity activity;

    protected WelvarenDialogListener listener;

    /**
     * Set by TaskChain.addTask; it stays null on the last task, which is what makes fail report an
     * exception instead of moving on.
     */
    public LoginChainTask next;

    /**
     * True from execute until fail or finish. TaskChain uses it to pick the task that receives
     * activity results.
     */
    private boolean started = false;

    public LoginChainTask(Activity activity, WelvarenDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The listener may already be null, for example after finish, in which case the error is only
     * logged; finish runs either way.
     */
    private void notifyException(WelvarenException ex) {
        if (listener != null) {
            listener.onWelvarenException(ex);
        }

        finish();
    }

    public abstract String getTaskName();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, WelvarenDialogListener listener);

    /**
     * Setting started here is what lets TaskChain.dispatch route later activity results to this
     * task.
     */
    public void execute() {
        SdkFacade.logTag("LoginChain", "执行Task:" + getTaskName());
        this.started = true;
    }

    public void finish() {
        SdkFacade.logTag("LoginChain", "task chain finish");
        this.activity = null;
        this.listener = null;
        this.next = null;
        this.started = false;
    }

    boolean isStarted(){
        return this.started;
    }

    /**
     * started is cleared before next.execute so that, once the next task runs, only it reads as
     * active.
     */
    public void fail() {
        this.started = false;
        if (this.next != null) {
            SdkFacade.logTag("LoginChain", getTaskName() + " 登录失败，执行下一个task");
            this.next.execute();
        } else {
            SdkFacade.logTag("LoginChain", "task为最后一个，回调Exception");
            WelvarenException ex = new WelvarenException("SDK login failed", 10101);
            notifyException(ex);
        }
    }
}
