/*
 * Asks the user for storage and camera runtime permissions through a PermissionRequest and reports
 * the outcome to an SsjjHaiWaiListener. The code is 0 when every requested permission is granted
 * and -1 otherwise, with the granted and denied lists attached. The public request methods choose
 * the permission set from the app's target SDK and the device's SDK, both compared with 33.
 * hasPermissions and hasStoragePermissions only check current grants without prompting.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvaren.kr.R;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.utils.common.permission.ReadPermissionType;

import dialog2.ResultCallback2;
import permission.PermissionRequest;
import sdk.api.SdkFacade;

import java.util.List;

public abstract class PermissionHelper {
   /**
    * ctx must be an Activity, since it is cast directly; showRationale goes to setAutoRequest and
    * showSettingsPrompt, inverted, to setSkipSettings. Every caller passes true for both.
    */
   private static void requestPermissions(final Context ctx, String[] permissions, String message, boolean showRationale, boolean showSettingsPrompt, final SsjjHaiWaiListener listener) {
      (new PermissionRequest()).requestPermissions((Activity)ctx, permissions).setAutoRequest(showRationale).setSkipSettings(!showSettingsPrompt).setRationaleTitle(ctx.getResources().getString(R.string.permission_request_title)).setDialogMessage(message).setRationalePositiveText(ctx.getResources().getString(R.string.permission_request_confirm)).setRationaleNegativeText(ctx.getResources().getString(R.string.permission_request_cancel)).setTitleText(ctx.getResources().getString(R.string.permission_request_help)).setMessageText(message).setNegativeText(ctx.getResources().getString(R.string.permission_request_cancel)).setPositiveText(ctx.getResources().getString(R.string.permission_request_goto_settings)).setResultListener(new ResultCallback2() {
         @Override
         public void onResult(boolean allGranted, List granted, List denied) {
            int code;
            SsjjHaiWaiParams params;
            SsjjHaiWaiListener target;
            // A null listener means the result is dropped in both branches.
            if (allGranted) {
               if (listener == null) {
                  return;
               }

               params = new SsjjHaiWaiParams();
               // On success only the granted list is attached; on failure the denied list is
               // attached too.
               params.addObj("key_grant_permission", granted);
               target = listener;
               code = 0;
            } else {
               if (listener == null) {
                  return;
               }

               params = new SsjjHaiWaiParams();
               params.addObj("key_grant_permission", granted);
               params.addObj("key_deny_permission", denied);
               target = listener;
               code = -1;
            }

            // The message is always empty; callers read the outcome from the code and params.
            target.onCallback(code, "", params);
         }
      }).getOwner().execute();
   }

   public static void requestReadPermission(Context context, String message, ReadPermissionType[] types, SsjjHaiWaiListener listener) {
      // A null types array is answered at once with -1 and no prompt; the listener must be
      // non-null here, as it is called directly.
      if(types == null) {
         listener.onCallback(-1, "read permission type can't be null", new SsjjHaiWaiParams());
      } else if(SdkFacade.getTargetSdkVersion(context) >= 33 && SdkFacade.getSdkVersion() >= 33) {
         String[] permissions = new String[types.length];

         for(int i = 0; i < types.length; ++i) {
            // Each type maps to one permission string, so two types give a two-element array.
            permissions[i] = types[i].value();
         }

         requestPermissions(context, permissions, message, true, true, listener);
      } else {
         requestPermissions(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, message, true, true, listener);
      }

   }

   public static void requestCameraPermission(Context ctx, final SsjjHaiWaiListener listener) {
      // With a non-Activity context the call does nothing and the listener is never called.
      if(ctx instanceof Activity) {
         // The default message, kept only when camera is not declared.
         String msg = ctx.getResources().getString(R.string.msg_oepn_camera_need_sd_card_permission);
         String[] perms;
         PackageManager pm = ctx.getPackageManager();

         // whether the app's manifest declares the camera permission
         boolean cameraDeclared = false;
         try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest.
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            if(info != null) {
               String[] requested = info.requestedPermissions;
               for (String per : requested) {
                  if("android.permission.CAMERA".equals(per)) {
                     cameraDeclared = true;
                     break;
                  }
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }

         // When the manifest does not declare CAMERA, it is left out of the request and only
         // storage matters.
         if(cameraDeclared) {
            if(SdkFacade.getTargetSdkVersion(ctx) >= 33 && SdkFacade.getSdkVersion() >= 33) {
               String[] perms1 = new String[1];
               msg = ctx.getResources().getString(R.string.msg_oepn_camera_need_camera_permission);
               perms1[0] = "android.permission.CAMERA";
               perms = perms1;
            } else {
               String[] perms1 = new String[3];
               perms1[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
               perms1[1] = "android.permission.READ_EXTERNAL_STORAGE";
               perms1[2] = "android.permission.CAMERA";
               perms = perms1;
               msg = ctx.getResources().getString(R.string.msg_oepn_camera_need_sd_card_and_camera_permission);
            }
         } else {
            // On SDK 33 and above with no camera declared, nothing needs asking, so code 0 is sent
            // at once.
            if(SdkFacade.getTargetSdkVersion(ctx) >= 33 && SdkFacade.getSdkVersion() >= 33) {
               listener.onCallback(0, "", new SsjjHaiWaiParams());
               return;
            }
            String[] perms1 = new String[2];
            perms1[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            perms1[1] = "android.permission.READ_EXTERNAL_STORAGE";
            perms = perms1;
         }

         requestPermissions(ctx, perms, msg, true, true, listener);
      }

   }

   public static synchronized boolean hasPermissions(Context context, String[] permissions) {
      // A null context or a null or empty list counts as granted and returns true; so does a
      // missing PackageManager.
      if (context != null && permissions != null && permissions.length > 0) {
         PackageManager pm = context.getPackageManager();
         if (pm != null) {
            for(int i = 0; i < permissions.length; ++i) {
               // -1 is PackageManager.PERMISSION_DENIED; the first denied permission ends the
               // check with false.
               if (-1 == pm.checkPermission(permissions[i], context.getPackageName())) {
                  return false;
               }
            }
         }

         return true;
      } else {
         return true;
      }
   }

   public static synchronized boolean hasStoragePermissions(Context context) {
      // Both legacy storage permissions must be granted for true.
      String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      return hasPermissions(context, permissions);
   }
}
