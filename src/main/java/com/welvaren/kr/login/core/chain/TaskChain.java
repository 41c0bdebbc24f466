/*
 * Keeps a login chain as a linked list of tasks plus a set of the same tasks. addTask appends by
 * pointing the old last task's next at the new one, start runs the head, and dispatch searches the
 * set for a started task and gives it the activity result. Ordering comes only from the next
 * links.
 */
package com.welvaren.kr.login.core.chain;

import android.content.Intent;

import com.welvaren.open.callback.WelvarenDialogListener;

import java.util.HashSet;

/**
 * 类: TaskChain
 * 功能:登录任务链
 */
class TaskChain {
    /**
     * Raw HashSet, so iteration order is unspecified; it is used only for isEmpty and for finding
     * the started task.
     */
    private HashSet tasks = new HashSet();
    private LoginChainTask first;
    private LoginChainTask last;

    void addTask(LoginChainTask task) {
        // Null arrives here for task names the controller did not recognise.
        if (task == null) {
            return;
        }

        // The first task added becomes the head; each later add moves last forward, so tasks A, B,
        // C give A.next = B and B.next = C.
        if (this.first == null) {
            this.first = task;
        }
        if (this.last != null) {
            this.last.next = task;
        }
        this.last = task;

        this.tasks.add(task);
    }

    void reset() {
        this.first = null;
        this.last = null;
        this.tasks.clear();
    }

    /**
     * If no task is started, the result is dropped without any callback.
     */
    void dispatch(int requestCode, int resultCode,
                  Intent data, WelvarenDialogListener listener) {
        LoginChainTask task = findActive();
        if (task != null) {
            task.onActivityResult(requestCode, resultCode, data, listener);
        }
    }

    private LoginChainTask findActive() {
        for (Object o : this.tasks){
            LoginChainTask task = (LoginChainTask) o;

            // Returns the first started task the set yields; the chain's normal flow has at most
            // one started at a time.
            if (task.isStarted()){
                return task;
            }
        }

        return null;
    }

    boolean isEmpty() {
        return this.tasks.isEmpty();
    }

    void start() {
        if (this.first != null) {
            this.first.execute();
        }
    }
}
