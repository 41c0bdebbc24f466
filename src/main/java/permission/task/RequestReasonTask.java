/*
 * Decides whether to explain the missing permissions before they are requested. With entries in
 * deniedForever and autoRequest set, it offers onAccept and onDecline through
 * params.rationaleCallback or the built-in showDialog and returns; accepting calls run() and
 * declining calls release(). With autoRequest off, it calls run() without a dialog. With
 * deniedForever empty, it calls release() if ignoredPermissions is empty too, and run() otherwise
 * because ignored permissions remain.
 */
package permission.task;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.permission2.PermissionInfo;
import app.task.BaseTask;
import dialog2.ChoiceDialogPresenter;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

import java.util.ArrayList;
import java.util.List;

public class RequestReasonTask extends BaseTask{
    public RequestReasonTask(PermissionRequest.Builder params) {
        super(params);
    }

    private String getNegativeText(PermissionRequest.Builder params) {
        if (params != null && !SdkFacade.isBlankText(params.rationaleNegativeText)) {
            return params.rationaleNegativeText;
        }
        return "拒绝";
    }

    private String getMessage(PermissionRequest.Builder params) {
        if (params != null && !SdkFacade.isBlankText(params.dialogMessage)) {
            return params.dialogMessage;
        }
        // The default message lists deniedPermissions, one name:description line each, and that
        // set still includes the entries CheckPermissionTask moved to ignoredPermissions, while
        // the custom presenter gets deniedForever. For denied CAMERA and POST_NOTIFICATIONS, the
        // message names both but the presenter receives only CAMERA.
        StringBuilder buffer = new StringBuilder();
        buffer.append("为了保证您能正常游戏请同意使用以下功能:");
        buffer.append("\n");
        List<PermissionInfo> list = PermissionInfo.fromPermissions(params.deniedPermissions);
        if (list != null && list.size() > 0) {
            for(PermissionInfo item : list) {
                if (item != null) {
                    buffer.append(item.name);
                    buffer.append(":");
                    buffer.append(item.description);
                } else {
                    buffer.append(item);
                }
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    private String getPositiveText(PermissionRequest.Builder params) {
        if (params != null && !SdkFacade.isBlankText(params.rationalePositiveText)) {
            return params.rationalePositiveText;
        }
        return "同意";
    }

    /**
     * Title, positive and negative texts come from rationaleTitle, rationalePositiveText and rationaleNegativeText, with a
     * default when blank.
     */
    private String getTitle(PermissionRequest.Builder params) {
        if (params != null && !SdkFacade.isBlankText(params.rationaleTitle)) {
            return params.rationaleTitle;
        }
        return "权限申请";
    }

    @Override
    public void execute(PermissionRequest.Builder params) {
        super.execute(params);
        if (params != null && params.activity != null) {
            DialogInterface.OnClickListener onAccept = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkFacade.logWarning("点击了同意");
                    run();
                }
            };
            DialogInterface.OnClickListener onDecline = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkFacade.logWarning("点击了拒绝");
                    // Declining releases the task, which reports failure (the denied set is not
                    // empty), so no request is made.
                    release();
                }
            };
            // The rationale is shown only when deniedForever holds something to request; ignored
            // permissions alone never bring up this dialog.
            if (!params.deniedForever.isEmpty()) {
                if (params.autoRequest) {// 是否自动申请
                    ChoiceDialogPresenter rationale = params.rationaleCallback;
                    if (rationale != null) {
                        // A copy of deniedForever is handed over, so the presenter cannot change
                        // the set the request will use.
                        rationale.showChoices(onAccept, onDecline, new ArrayList<>(params.deniedForever));
                        SdkFacade.logWarning("使用自定义dialog");
                        return;
                    } else {// 默认弹窗
                        // 弹窗告知为何申请
                        SdkFacade.logWarning("使用默认dialog");
                        showDialog(params, onAccept, onDecline);
                        return;
                    }
                }
            } else {
                if (params.ignoredPermissions.isEmpty()) {
                    // 没有需要申请的权限，直接结束
                    release();
                    return;
                }
            }
            run();
        } else {
            SdkFacade.logInfo("传入参数错误...");
            release();
        }
    }

    /**
     * Protected so a subclass can replace the built-in dialog. Since it is not cancellable, back
     * presses and outside touches do not dismiss it, leaving the two buttons that call onAccept or
     * onDecline.
     */
    protected void showDialog(final PermissionRequest.Builder params, DialogInterface.OnClickListener onAccept,
                              DialogInterface.OnClickListener onDecline) {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity);

        String title = getTitle(params);
        String mess = getMessage(params);
        String rationalePositiveText = getPositiveText(params);
        String rationaleNegativeText = getNegativeText(params);

        builder.setTitle(title);
        builder.setMessage(mess);
        builder.setCancelable(false);
        builder.setPositiveButton(rationalePositiveText, onAccept);
        builder.setNegativeButton(rationaleNegativeText, onDecline);
        builder.create().show();
    }

    @Override
    public String getName() {
        return "RequestReasonTask";
    }
}
