/*
 * Builds a login fallback chain from task names and routes activity results into it. startLogin
 * clears the one TaskChain held by the singleton, turns each recognised name into a task bound to
 * the given activity and listener, links the tasks in argument order and starts the first.
 * onActivityResult hands results to whichever task in that chain is currently started. A later
 * startLogin call therefore throws away the chain built by the earlier one.
 */
package com.welvaren.kr.login.core.chain;

import android.app.Activity;
import android.content.Intent;

import app.constants.TaskNames;

import com.welvaren.open.callback.WelvarenDialogListener;

import login.task.GpAccountBindTask;
import login.task.GpAccountLoginTask;
import login.task.GpGameBindTask;
import login.task.GpGameLoginTask;
import login.task.GuestLoginTask;
import login.task.GuestLoginWithDialogTask;

/**
 * 登录方式流程链管理
 */

public class LoginChainController {
    private TaskChain chain = new TaskChain();

    /**
     * Enum-held singleton: the JVM creates INSTANCE, and the controller inside it, once, on first
     * use of the enum.
     */
    enum Singleton {
        INSTANCE;

        private LoginChainController singleton;

        Singleton() {
            singleton = new LoginChainController();
        }

        public LoginChainController getInstance() {
            return singleton;
        }
    }

    public static LoginChainController getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data, WelvarenDialogListener listener) {
        // Nothing to route when no chain was built, or when the last startLogin matched no task
        // names.
        if (this.chain.isEmpty()) {
            return;
        }

        this.chain.dispatch(requestCode, resultCode, data, listener);
    }

    /**
     * 按给定的task名称依次建立任务链并开始执行
     */
    public void startLogin(Activity activity, WelvarenDialogListener listener, String... tasks) {
        // Empty names or a null activity return before reset, so any chain already running is left
        // as it was.
        if (tasks == null || tasks.length == 0) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Reset must come before adding, or the new tasks would be linked after the old chain's
        // last task.
        this.chain.reset();
        for (String taskName : tasks) {
            LoginChainTask task = null;
            // Names are matched by equals against TaskNames; an unknown name leaves task null,
            // which addTask ignores, so ("unknown", guest name) yields a one-task guest chain.
            if (TaskNames.getGameLoginTaskName().equals(taskName)) {
                task = new GpGameLoginTask(activity, listener);
            } else if (TaskNames.getGameBindTaskName().equals(taskName)) {
                task = new GpGameBindTask(activity, listener);
            } else if (TaskNames.getAccountLoginTaskName().equals(taskName)) {
                task = new GpAccountLoginTask(activity, listener);
            } else if (TaskNames.getAccountBindTaskName().equals(taskName)) {
                task = new GpAccountBindTask(activity, listener);
            } else if (TaskNames.getGuestLoginTaskName().equals(taskName)) {
                task = new GuestLoginTask(activity, listener);
            } else if (TaskNames.getGuestWithDialogLoginTaskName().equals(taskName)) {
                task = new GuestLoginWithDialogTask(activity, listener);
            }

            this.chain.addTask(task);
        }

        // Only the first task runs now. Later ones run only when the task before them calls
        // fail.
        this.chain.start();
    }
}
