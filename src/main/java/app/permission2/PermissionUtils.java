/*
 * Static helpers for Android runtime permissions and install rights. The check methods answer from
 * the platform version, the app's target SDK and the granted state. The request methods either
 * call ActivityCompat directly or configure a PermissionRequest and execute it, with the outcome
 * delivered to a ResultCallback2. requestStoragePermission also builds two AlertDialogs, one
 * explaining why storage is needed and one pointing to system settings, and hands them to the
 * request as its rationale and settings callbacks.
 */
package app.permission2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.files.FileUtils;
import com.welvaren.kr.R;

import java.lang.reflect.Method;
import java.util.List;

import permission.PermissionRequest;
import sdk.api.SdkFacade;
import dialog2.ChoiceDialogPresenter;
import dialog2.DialogPresenter;
import dialog2.ResultCallback2;
import app.device.AppHelper;

public abstract class PermissionUtils {

    /**
     * True only when the device runs Marshmallow or later and the app also targets at least
     * Marshmallow, since runtime checks apply only when both hold.
     */
    public static boolean supportsRuntimePermission(Context context) {
        return isMarshmallowOrLater() && AppHelper.getTargetSdkVersion(context) >= Build.VERSION_CODES.M;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(final Context context, final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) return false;
        // Write storage counts as granted whenever FileUtils reports scoped storage, without
        // asking the platform.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && FileUtils.isScopedStorageEnabled(
                context)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true below Marshmallow and on Marshmallow through Nougat. From Oreo, apps targeting
     * below Oreo are checked through the app-op, and all other apps through
     * PackageManager.canRequestPackageInstalls, with a null manager counting as false.
     */
    public static boolean canInstallPackages(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (SdkFacade.getTargetSdkVersion(context) < Build.VERSION_CODES.O) {
                return checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
            } else {
                PackageManager pm = context.getPackageManager();
                return pm != null && pm.canRequestPackageInstalls();
            }
        } else {
            return true;
        }

    }

    /**
     * Looks up the op's int constant and the checkOpNoThrow method by name through reflection,
     * then invokes it. The value passed to get is ignored because the field is static. A null
     * context, or any failure during reflection or invocation, yields true. Otherwise
     * MODE_ALLOWED, MODE_FOREGROUND or a raw result of 5 count as allowed.
     */
    private static boolean checkAppOp(final Context context, final String op) {
        if (context != null) {
            final int uid = context.getApplicationInfo().uid;
            try {
                Method m = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                Integer opPropValue = (Integer) AppOpsManager.class.getDeclaredField(op).get(Integer.class);
                int value = opPropValue.intValue();
                Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
                int result = (int) m.invoke(manager, value, uid, context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_FOREGROUND || result == 5;
            } catch (Throwable e) {
                // reflection failed: treat the operation as allowed
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) return;
        // A null or empty permission array makes no request, and failures from ActivityCompat are
        // only printed, so nothing is thrown to the caller.
        if (permissions != null && permissions.length != 0) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Builds a request with auto-request off, skip-settings on and no rationale or settings
     * dialogs, then runs it at once; the result is delivered to callback.
     */
    public static void requestPermissionsWithCallback(final Activity activity, final ResultCallback2 callback, String... permissions) {
        PermissionRequest request = new PermissionRequest()
                .requestPermissions(activity, permissions)
                .setAutoRequest(false)
                .setSkipSettings(true)
                .setResultListener(callback)
                .getOwner();
        request.execute();
    }

    /**
     * Asks for write and read external storage together, with auto-request on, settings not
     * skipped and two dialogs the request can show.
     */
    public static void requestStoragePermission(final Activity activity, final ResultCallback2 callback, final String message) {
        PermissionRequest request = new PermissionRequest()
                .requestPermissions(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .setAutoRequest(true)
                .setSkipSettings(false)
                .setRationaleCallback(new ChoiceDialogPresenter() {
                    // The rationale dialog shows the caller's message and forwards grant and
                    // reject taps to the listeners the request passes in.
                    public void showChoices(final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, final List permissions) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                        builder.setTitle(R.string.tt_request_permission);
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.tv_grant, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                positiveListener.onClick(dialog, which);
                            }
                        });

                        builder.setNegativeButton(R.string.tv_reject, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                negativeListener.onClick(dialog, which);
                            }
                        });

                        builder.create().show();
                    }
                })
                .setSettingsCallback(new DialogPresenter() {
                    // The settings dialog uses the default rationale text and forwards the
                    // go-to-settings and cancel taps the same way; it builds on the activity
                    // handed in here, not the one captured above.
                    public void showDialog(Activity activity, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, List recheckPermissions) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                        builder.setTitle(R.string.tt_request_permission);
                        builder.setMessage(R.string.tv_default_rational_dialog_content);
                        builder.setPositiveButton(R.string.tv_go_setting, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                positiveListener.onClick(dialog, which);
                            }
                        });

                        builder.setNegativeButton(R.string.tv_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                negativeListener.onClick(dialog, which);
                            }
                        });

                        builder.create().show();
                    }
                })
                .setResultListener(callback)
                .getOwner();
        request.execute();
    }

}
