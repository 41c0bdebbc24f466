/*
 * Requests every permission left in deniedForever under code 1001, passing this task and the
 * builder to PermissionRequestHelper.launch. The early return keeps release() from running after a
 * launch; release() is reached only when the builder or its activity is null.
 */
package permission.task;

import android.app.Activity;

import app.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

/**
 * 请求普通权限
 * */
public class NormalRequestTask extends BaseTask{
    public NormalRequestTask(PermissionRequest.Builder params) {
        super(params);
    }

    @Override
    public void execute(PermissionRequest.Builder params) {
        super.execute(params);
        if (params != null) {
            if (params.activity != null) {
                // 请求该次权限
                Activity activity = params.activity;
                PermissionRequestHelper.launch(activity, null, 1001, this, params.deniedForever, params);
                return;
            } else {
                SdkFacade.logInfo("请求权限参数非参,activity为空，任务名：" + getName());
            }
        } else {
            SdkFacade.logInfo("传入参数错误");
        }
        release();
    }

    @Override
    public String getName() {
        return "NormalRequestTask";
    }
}
