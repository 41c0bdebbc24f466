/*
 * Runs one permission request from launch to callback. The static launch stores the request
 * builder, request code and callback in static fields, then starts an activity with the code and
 * permission list as extras. The helper inside that activity reads them in start and either
 * requests runtime permissions (1001, 1002, 1004) or opens the unknown-sources install screen
 * (1003). Results fill the builder's granted and denied sets. Denials that are not ignored bring
 * up a settings dialog, and the denied set is re-checked when the activity resumes. The paths end
 * in finishRequest, which runs the callback and closes the activity.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

import permission.PermissionRequest;
import sdk.api.SdkFacade;
import app.task.BaseTask;
import app.permission2.PermissionUtils;

/**
 * @Description-描述: 处理 FNGrantActivity 的权限申请、设置页跳转和结果回调
 */

public class PermissionRequestHelper {


    /**
     * Set by start and cleared by release; the null checks elsewhere depend on this.
     */
    public Activity activity;
    /**
     * These are static so the state stored by launch reaches the helper instance created later
     * inside the activity. A second launch overwrites them.
     */
    private static BaseTask callback;
    private static PermissionRequest.Builder request;
    private static int requestCode = -1;
    /**
     * True only after the settings screen actually opened; resumeAfterSettings consumes it.
     */
    private static boolean waitingForSettings;
    private DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // If settings could not open, the request ends now. Otherwise ending it is left to
            // resumeAfterSettings.
            waitingForSettings = openAppSettings(activity);
            if (!waitingForSettings)
                finishRequest();

        }
    };

    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            finishRequest();
        }
    };

    /**
     * Common exit: the callback runs before the activity is finished.
     */
    public void finishRequest() {
        if (callback != null)
            callback.run();
        if (activity != null)
            activity.finish();
    }


    private void openUnknownSourcesSettings(Activity activity) {
        if (activity == null)
            return;
        try {
            // This is the literal value of Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES. Code 1003
            // brings the result back to handleActivityResult.
            Intent viewIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
            viewIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(viewIntent, 1003);
        } catch (Exception e) {
            finishRequest();
        }
    }

    /**
     * The screen is started without a result, so the return is seen through onResume. Any
     * Throwable gives false.
     */
    private boolean openAppSettings(Activity activity) {
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            i.setData(uri);
            activity.startActivity(i);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Every activity result ends the request. For 1003, the install-permission state moves all
     * requested permissions into either the granted set or the denied set.
     */
    protected void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            //自动安装权限设置完毕后，判断安装未知来源权限是否开启
            if (PermissionUtils.canInstallPackages(activity)) {
                request.deniedPermissions.clear();
                request.grantedPermissions.addAll(request.permissions);
            } else {
                request.deniedPermissions.addAll(request.permissions);
            }

        }
        finishRequest();
    }


    /**
     * A null bundle means a fresh launch; a non-null bundle means the activity was recreated.
     */
    public void start(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        //savedInstanceState 为空说明是主动创建了此页面，而不是销毁重建恢复
        if (savedInstanceState == null) {
            requestCode = activity.getIntent().getIntExtra("per_request_code", -1);
            // Any other code, including the -1 default when the extra is missing, matches no case
            // and starts nothing.
            switch (requestCode) {
                case 1001:
                case 1002:
                case 1004:
                    requestPermissions(activity.getIntent(), requestCode);
                    break;
                case 1003:
                    openUnknownSourcesSettings(activity);
                    break;
            }
        } else {
            // After recreation the callback runs at once with whatever results were already
            // recorded.
            finishRequest();
        }


    }

    /**
     * A reused activity requests the new intent's permission list under the stored requestCode.
     */
    public void handleNewIntent(Intent intent) {
        //复用的activity，onnew的时候需要重新处理拉启弹框动作的情况
        requestPermissions(intent, requestCode);
    }

    /**
     * The requestCode parameter shadows the static field. Codes other than 1001, 1002 and 1004 are
     * ignored, and the request is not ended for them.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkFacade.logWarning("Hook request result, requestCode=" + requestCode);
        if (requestCode != 1001 && requestCode != 1004) {
            //1002 为后台定位权限的二次申请
            if (requestCode == 1002) {
                handleBackgroundLocation();
            }
            return;
        }

        //处理拉启此页面的申请的回调
        handleGrantResults(permissions, grantResults);
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. Example: CAMERA and RECORD_AUDIO with
     * results 0 and -1 put CAMERA in the granted set and RECORD_AUDIO in the denied set, which
     * opens the dialog unless RECORD_AUDIO is ignored.
     */
    private void handleGrantResults(String[] permissions, int[] grantResults) {
        if (permissions == null || activity == null)
            return;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults != null) {
                // Indexes grantResults in step with permissions, so both arrays need the same
                // length.
                if (grantResults[i] != 0) {
                    request.deniedPermissions.add(permission);
                } else {
                    request.grantedPermissions.add(permission);
                    request.deniedPermissions.remove(permission);
                }
            }
        }
        // A denied set made up only of ignoredPermissions ends the request without a dialog.
        if (request.deniedPermissions.size() > 0 && !request.ignoredPermissions.containsAll(request.deniedPermissions)) {
            // With skipSettings a denial just ends the request.
            if (request.skipSettings) {
                finishRequest();
                return;
            }
            // The custom callback gets a copy of the denied set. Both paths share the same
            // listeners, so the settings and cancel handling is identical.
            if (request.settingsCallback != null) {
                SdkFacade.logWarning("Normal 回调显示引导跳转弹窗...:");
                request.settingsCallback.showDialog(activity, settingsClickListener, cancelClickListener, new ArrayList(request.deniedPermissions));
            } else {
                SdkFacade.logWarning("Normal 弹出默认Rational弹窗");
                showRationaleDialog(settingsClickListener, cancelClickListener);
            }
        } else {
            finishRequest();
        }
    }

    /**
     * A missing or empty list ends the request. Otherwise the code is passed through so that
     * results reach handlePermissionsResult.
     */
    private void requestPermissions(Intent mIntent, int mRequestCode) {
        if (mIntent == null || activity == null) {
            finishRequest();
            return;
        }
        try {
            ArrayList<String> contentStrList = mIntent.getStringArrayListExtra("per_request_content");
            if (contentStrList == null || contentStrList.size() == 0) {
                finishRequest();
                return;
            }
            SdkFacade.logWarning("Start request permissions...");
            String[] perStrs = new String[contentStrList.size()];
            perStrs = contentStrList.toArray(perStrs);
            PermissionUtils.requestPermissions(activity, perStrs, mRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            finishRequest();
        }
    }


    /**
     * The dialog cannot be cancelled, so back or an outside tap cannot dismiss it. Its texts come
     * from the builder and fall back to defaults.
     */
    private void showRationaleDialog(DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        //弹出权限管理弹窗
        if (activity == null) return;
        int style = activity.getResources().getIdentifier("Base.V7.Theme.AppCompat.Light.Dialog", "style", activity.getPackageName());
        if (style != -1) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, style);
            alertDialog.setTitle(getTitleText());
            alertDialog.setCancelable(false);

            alertDialog.setMessage(getRationaleMessage());
            String t = getPositiveText();
            alertDialog.setPositiveButton(t, onClickListener);
            alertDialog.setNegativeButton(getNegativeText(), onClickListener2);
            alertDialog.show();
        }

    }


    /**
     * Static entry point. The state must be stored before startActivity, because the new
     * activity's helper reads it in start. A null intent defaults to FNGrantActivity. A failure
     * reports a failed result through notifyResult, and the callback is not run. The Throwable
     * branch also catches Errors.
     */
    public static void launch(Activity curActivity, Intent intent, int requestCodeIn, BaseTask callbackIn, Set perSet, PermissionRequest.Builder requestIn) {
        if (curActivity == null) {
            return;
        }
        try {
            request = requestIn;
            requestCode = requestCodeIn;
            callback = callbackIn;
            if (intent == null) {
                intent = new Intent();
                intent.setClass(curActivity, FNGrantActivity.class);
            }
            intent.putExtra("per_request_code", requestCode);
            // The set is copied into a list because the extra needs an ArrayList, and its order
            // follows the set's iteration.
            ArrayList<String> stringPerList = new ArrayList<>(perSet);
            intent.putStringArrayListExtra("per_request_content", stringPerList);
            curActivity.startActivity(intent);
            // Zero resource ids turn off the transition animation.
            curActivity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            SdkFacade.logException("启动权限activity失败,"+(callbackIn != null ? callbackIn.getName() : ""), e);
            PermissionRequest.notifyResult(false, requestIn);

        }catch (Throwable throwable) {
            SdkFacade.logException("启动权限activity失败，找不到activity"+(callbackIn != null ? callbackIn.getName() : ""), throwable);
            PermissionRequest.notifyResult(false, requestIn);

        }
    }

    /**
     * This getter and the three below it use the builder's text unless SdkFacade.isBlankText
     * reports it blank, and otherwise a fixed default.
     */
    private String getRationaleMessage() {
        if (!SdkFacade.isBlankText(PermissionRequestHelper.request.messageText)) {
            return PermissionRequestHelper.request.messageText;
        }
        return "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
    }

    private String getNegativeText() {
        if (!SdkFacade.isBlankText(PermissionRequestHelper.request.negativeText)) {
            return PermissionRequestHelper.request.negativeText;
        }
        return "取消";
    }

    private String getPositiveText() {
        if (!SdkFacade.isBlankText(PermissionRequestHelper.request.positiveText)) {
            return PermissionRequestHelper.request.positiveText;
        }
        return "去设置";
    }

    private String getTitleText() {
        if (!SdkFacade.isBlankText(PermissionRequestHelper.request.titleText)) {
            return PermissionRequestHelper.request.titleText;
        }
        return "权限申请";
    }


    /**
     * For the 1002 background-location request, the current permission state is queried directly
     * instead of reading the grant results, and the request always ends afterwards.
     */
    private void handleBackgroundLocation() {
        if (activity == null) return;
        if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            SdkFacade.logWarning("ACCESS_BACKGROUND_LOCATION 权限已经同意...");
            request.deniedPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            request.grantedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        } else {
            SdkFacade.logWarning("权限二次申请失败");
            request.deniedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        }
        finishRequest();
    }


    /**
     * Nothing is saved, because a recreated activity just ends the request in start.
     */
    public void saveState(Bundle outState) {

    }

    public void release() {

        // Only the activity reference is dropped; the static request state stays, and later calls
        // to finishRequest skip finish.
        activity = null;
    }

    /**
     * The flag is cleared first, so later resumes do nothing. Example: with CAMERA and LOCATION
     * denied and CAMERA enabled in settings, only LOCATION stays denied. Permissions granted there
     * leave the denied set but are not added to grantedPermissions.
     */
    public void resumeAfterSettings() {
        //从设置页返回后，移除已经授予的权限
        if (waitingForSettings && request.deniedPermissions != null && request.deniedPermissions.size() > 0 &&
                requestCode != -1) {
            waitingForSettings = false;
            SdkFacade.logWarning("##onResume before settings, denied permissions size: " + request.deniedPermissions.size());

            // Matches are collected and removed after the loop, because removing from a standard
            // set while iterating over it throws ConcurrentModificationException.
            LinkedList perAvaList = new LinkedList();
            for (String permission : (Set<String>) request.deniedPermissions) {
                if (PermissionUtils.hasPermission(activity, permission))
                    perAvaList.add(permission);
            }
            request.deniedPermissions.removeAll(perAvaList);
            SdkFacade.logWarning("##onResume after settings, denied permissions size: " + request.deniedPermissions.size());
            finishRequest();
        }
    }
}
