/*
 * Base for chained permission tasks: run executes the next task with the stored builder, and at
 * the end of the chain it reports whether every permission was granted.
 */
package app.task;

import permission.PermissionRequest;

import sdk.api.SdkFacade;

public abstract class BaseTask implements Task2 {

    public Task2 next;
    private PermissionRequest.Builder task;

    public BaseTask(PermissionRequest.Builder task) {
        this.task = task;
    }

    @Override
    public void execute(PermissionRequest.Builder task) {
        SdkFacade.logWarning("执行" + getName() + "任务");
    }

    public void run() {
        if (next != null) {
            SdkFacade.logWarning("执行" + next.getName() + "任务");
            next.execute(task);
        } else {
            dispatchResult();
        }
    }

    // 结果参数为是否全部权限都通过
    private void dispatchResult(){
        // Reports only when both a builder and its result listener exist; success means
        // deniedPermissions is empty.
        if(task != null){
            if(task.resultListener != null){
                PermissionRequest.notifyResult(task.deniedPermissions.size() == 0,task);
            }
        }
    }

    public void release(){
        dispatchResult();
        // Clearing after the dispatch makes any later run or release call skip reporting.
        task = null;
        next = null;
    }
}
