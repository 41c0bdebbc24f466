/*
 * Sorts the requested permissions by their current state before any request is made.
 * checkPermissions puts each non-blank permission into grantedPermissions, or into both
 * deniedPermissions and deniedForever. It ends with release() when everything is granted or there
 * is nothing to check. Otherwise it moves background location and notifications from deniedForever
 * to ignoredPermissions, where RequestBackgroundPermissionTask and RequestNotificationTask look
 * for them, and calls run().
 */
package permission.task;

import android.Manifest;
import android.app.Activity;

import app.helper.StringUtils;
import app.device.AppHelper;
import app.permission2.PermissionUtils;
import app.task.BaseTask;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

/**
 * 检查权限
 * */
public class CheckPermissionTask extends BaseTask{
    public CheckPermissionTask(PermissionRequest.Builder params) {
        super(params);
    }

    private void checkPermissions(Activity activity, PermissionRequest.Builder params) {
        // On API 33 and up, with the app targeting 33 or more, READ_EXTERNAL_STORAGE is swapped
        // for READ_MEDIA_IMAGES before the check, so the loop below and any later request use the
        // media permission.
        if (AppHelper.getSdkInt() >= 33 && AppHelper.getTargetSdkVersion(activity) >= 33
                && params.permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            params.permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
            params.permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (params.permissions.size() > 0) {
            for (String permission : params.permissions) {
                if (StringUtils.isBlank(permission)) {
                    continue;
                }
                if (PermissionUtils.hasPermission(activity, permission)) {
                    params.grantedPermissions.add(permission);
                } else {
                    params.deniedPermissions.add(permission);
                    params.deniedForever.add(permission);
                }
            }

            // Blank entries are skipped but still counted in permissions, so they keep the two
            // sizes apart: with CAMERA granted plus one blank entry, 1 differs from 2 and run() is
            // called.
            if (params.grantedPermissions.size() == params.permissions.size()) {
                release();
            } else {
                // Background location is only set aside when both the device and the target SDK
                // are 30 or more; notifications are set aside at any level, and
                // RequestNotificationTask decides by version.
                if (AppHelper.getTargetSdkVersion(activity) >= 30 && AppHelper.getSdkInt() >=30
                        && params.deniedForever.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    params.deniedForever.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    params.ignoredPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
                if (params.deniedForever.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                    params.deniedForever.remove(Manifest.permission.POST_NOTIFICATIONS);
                    params.ignoredPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }
                run();
            }
        } else {
            // 没有需要检查的权限
            release();
        }
    }

    @Override
    public void execute(PermissionRequest.Builder params) {
        super.execute(params);
        if (params != null && params.activity != null) {
            Activity activity = params.activity;
            // Where supportsRuntimePermission is false, nothing is checked and the task ends with
            // release().
            if (PermissionUtils.supportsRuntimePermission(activity)) {
                checkPermissions(activity, params);
            } else {
                release();
            }
        } else {
            SdkFacade.logInfo("传入activity为空：" + getName());
            release();
        }
    }

    @Override
    public String getName() {
        return "checkPermissionTask";
    }
}
