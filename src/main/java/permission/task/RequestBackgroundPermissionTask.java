/*
 * Asks for background location on its own when the app targets SDK 30 or more. It acts only when
 * CheckPermissionTask has put ACCESS_BACKGROUND_LOCATION into ignoredPermissions, fine or coarse
 * location is already held and background location is not. In that case it shows a rationale
 * through params.rationaleCallback or its own dialog and returns; accepting launches request 1002
 * with this task, and declining calls run(). Every other case with an activity falls through to
 * run(), and a missing builder or activity ends in release().
 */
package permission.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.helper.StringUtils;
import app.device.AppHelper;
import app.permission2.PermissionInfo;
import app.permission2.PermissionUtils;
import app.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 后台定位权限
 * */
public class RequestBackgroundPermissionTask extends BaseTask{
    public RequestBackgroundPermissionTask(PermissionRequest.Builder params) {
        super(params);
    }

    @Override
    public void execute(PermissionRequest.Builder params) {
        super.execute(params);
        if (params != null && params.activity != null) {
            final Activity activity = params.activity;
            final BaseTask task = this;
            // Below target 30 no separate step is made and the task goes straight to run().
            if (AppHelper.getTargetSdkVersion(activity) >= 30) {
                // 已有前台定位权限时才单独申请后台定位权限
                if (params.ignoredPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    boolean hasFineLocation = PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean hasCoarseLocation = PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Without a foreground location grant the background request is skipped and
                    // only a warning is logged.
                    if (hasFineLocation || hasCoarseLocation) {
                        // If background location is already held, no dialog is shown and execution
                        // falls through to run() without a log line.
                        if (!PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            // Accepting launches request 1002 with background location alone;
                            // the system rejects it together with other permissions.
                            DialogInterface.OnClickListener onAccept = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 调用权限申请即可
                                    PermissionRequestHelper.launch(activity, null, 1002, task, Collections.singleton(Manifest.permission.ACCESS_BACKGROUND_LOCATION), params);
                                }
                            };

                            // Declining moves on with run() and makes no request, so this task
                            // adds background location to neither grantedPermissions nor
                            // deniedPermissions.
                            DialogInterface.OnClickListener onDecline = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    run();
                                }
                            };

                            if (params.rationaleCallback != null) {
                                // The custom presenter is given the background location permission
                                // to show.
                                params.rationaleCallback.showChoices(onAccept, onDecline, new ArrayList<>(Collections.singletonList(Manifest.permission.ACCESS_BACKGROUND_LOCATION)));
                            } else {
                                showBackgroundDialog(params, onAccept, onDecline);// 展示弹窗，间接触发onAccept动作
                            }
                            // Returning leaves the next step to the dialog: it comes only from
                            // onAccept or onDecline.
                            return;
                        }
                    } else {
                        SdkFacade.logWarning("不需要进行单独的后台权限申请");
                    }
                } else {
                    SdkFacade.logWarning("不需要进行单独的后台权限申请");
                }
            }
            run();
        } else {
            SdkFacade.logInfo("传入参数错误...");
            release();
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the two listeners always fires. Blank texts fall
     * back to defaults, and rationaleTitle is used as the title.
     */
    private void showBackgroundDialog(PermissionRequest.Builder params,
                                      DialogInterface.OnClickListener onAccept, DialogInterface.OnClickListener onDecline) {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity);

        String title = StringUtils.isBlank(params.rationaleTitle) ? "权限申请" : params.rationaleTitle;
        StringBuilder sb = new StringBuilder();
        // backgroundDialogMessage is separate from the dialogMessage that RequestReasonTask uses.
        // When it is blank, the message is a fixed lead line plus the name and description of
        // background location, or only the lead line if PermissionInfo has no entry for it.
        if (StringUtils.isBlank(params.backgroundDialogMessage)) {
            sb.append("为了保证您能正常游戏请同意使用以下功能:");
            sb.append("\n");
            PermissionInfo info = PermissionInfo.fromPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (info != null) {
                sb.append(info.name);
                sb.append(":");
                sb.append(info.description);
            }

        } else {
            sb.append(params.backgroundDialogMessage);
        }
        String rationalePositiveText = StringUtils.isBlank(params.rationalePositiveText) ? "同意" : params.rationalePositiveText;
        String rationaleNegativeText = StringUtils.isBlank(params.rationaleNegativeText) ? "拒绝" : params.rationaleNegativeText;

        builder.setTitle(title);
        builder.setMessage(sb.toString());
        builder.setCancelable(false);
        builder.setPositiveButton(rationalePositiveText, onAccept);
        builder.setNegativeButton(rationaleNegativeText, onDecline);
        builder.create().show();
    }

    @Override
    public String getName() {
        return "RequestBackgroundPermission";
    }
}
