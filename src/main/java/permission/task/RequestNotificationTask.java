/*
 * Handles the notification permission that CheckPermissionTask moved into ignoredPermissions. If
 * either the device or the target SDK is below 33, it only records the current grant state and
 * calls run(). Otherwise it launches request 1004 for POST_NOTIFICATIONS with this task and does
 * not call run() itself. When notifications were not set aside, it goes straight to run().
 */
package permission.task;

import android.Manifest;
import android.app.Activity;

import app.permission2.PermissionUtils;
import app.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

import java.util.Collections;

/**
 * 请求通知权限
 * */
public class RequestNotificationTask extends BaseTask{
    public RequestNotificationTask(PermissionRequest.Builder params) {
        super(params);
    }

    @Override
    public void execute(PermissionRequest.Builder params) {
        super.execute(params);
        if(params.ignoredPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            // 版本低于33时不发起申请，只记录当前授权结果
            if (SdkFacade.getTargetSdkVersion(params.activity) < 33 || SdkFacade.getSdkVersion() < 33) {
                if (PermissionUtils.hasPermission(params.activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    params.grantedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    params.deniedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }
                // 此次请求完成
                run();
                return;
            }
            // 请求该次权限
            Activity activity = params.activity;
            // Request code 1004 launches notifications alone; background location has its own task.
            PermissionRequestHelper.launch(activity, null, 1004, this, Collections.singleton(Manifest.permission.POST_NOTIFICATIONS), params);
        } else {
            // 此次请求完成
            run();
        }
    }

    @Override
    public String getName() {
        return "RequestNotificationTask";
    }
}
