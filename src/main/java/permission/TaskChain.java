/*
 * Singly linked chain of BaseTask objects: addTask skips null and appends by setting the tail's
 * next, and run starts only the head, leaving each later task to be reached through next.
 */
package permission;

import app.task.BaseTask;
import sdk.api.SdkFacade;

class TaskChain {
    private BaseTask headTask;
    private BaseTask tailTask;

    void addTask(BaseTask task){
        if (task == null){
            return;
        }
        if (headTask == null){
            headTask = task;
        }
        if (tailTask != null){
            tailTask.next = task;
        }
        tailTask = task;
    }

    void run(PermissionRequest.Builder builder){
        if (headTask != null){
            SdkFacade.logWarning("开始执行headTask:" + headTask.getName());
            headTask.execute(builder);
        }
    }
}
