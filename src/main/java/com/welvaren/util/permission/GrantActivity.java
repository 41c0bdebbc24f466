/*
 * Shows the system permission prompt for a list of permissions passed in an intent, reports the
 * outcome to PermissionManager, then closes itself. requestFromIntent starts the request from
 * onCreate or onNewIntent. onRequestPermissionsResult collects the denied permissions and either
 * hands them to showDeniedDialog or calls notifyComplete. onResume repeats that check for
 * permissions still denied, but only while awaitingSettings is true.
 */
package com.welvaren.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sdk.api.SdkFacade;

public class GrantActivity extends Activity{

    private boolean awaitingSettings = false;
    /**
     * Raw list of permission names denied in the latest result; it is rebuilt on each result and
     * trimmed in onResume.
     */
    private ArrayList deniedPermissions;
    /**
     * Ties the request sent from here to the result delivered to onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 1001;

    private void requestFromIntent(Intent intent) {
        if (intent != null){
            try{
                // An empty or missing list reports completion at once and ends the activity.
                // A null intent or an exception ends the activity.
                ArrayList<String> permissions = intent.getStringArrayListExtra("requestPermission");
                if(permissions != null && permissions.size() != 0){

                    SdkFacade.logWarning("Start request permissions...");
                    String[] requestPermissions = new String[permissions.size()];
                    permissions.toArray(requestPermissions);
                    PermissionManager.getInstance().requestPermissions(GrantActivity.this, requestPermissions, PERMISSION_REQUEST_CODE);
                    return;
                }else {
                    PermissionManager.getInstance().notifyComplete();
                    finish();
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void finish() {
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated, so it closes rather than prompting
        // again.
        if(savedInstanceState == null) {
            requestFromIntent(getIntent());
        }else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkFacade.logWarning("Hook request result...");

        if(deniedPermissions != null){
            deniedPermissions.clear();
        }
        deniedPermissions = new ArrayList(permissions.length);
        // permissions[i] pairs with grantResults[i]. For example, [CAMERA, RECORD_AUDIO] with
        // [GRANTED, DENIED] leaves only RECORD_AUDIO in the list. An empty result, as when the
        // prompt is interrupted, leaves the list empty and counts as complete.
        for(int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(permission);
            }
        }


        // Both branches close the activity; only this one passes the denied names on to the
        // dialog.
        if (deniedPermissions.size() > 0){
            SdkFacade.logWarning("Show custom request permission dialog");
            String[] array = new String[deniedPermissions.size()];
            deniedPermissions.toArray(array);
            PermissionManager.getInstance().showDeniedDialog(array);
            finish();
        } else {
            PermissionManager.getInstance().notifyComplete();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running activity starts a fresh request with its own list.
        requestFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(awaitingSettings && deniedPermissions != null && deniedPermissions.size() > 0) {
            awaitingSettings = false;
            SdkFacade.logWarning("##onResume before settings, denied permissions size: " + deniedPermissions.size());
            // Collects the permissions granted since the last result so they can be dropped; if
            // none remain denied, completion is reported instead of the dialog.
            List finishPermissions = new LinkedList();
            for (Object value : deniedPermissions){
                String permission = (String) value;
                if (PermissionManager.getInstance().hasPermission(this, permission)){
                    finishPermissions.add(permission);
                }
            }
            deniedPermissions.removeAll(finishPermissions);
            SdkFacade.logWarning("##onResume after settings, denied permissions size: " + deniedPermissions.size());
            if(deniedPermissions.size() > 0) {
                String[] array = new String[deniedPermissions.size()];
                deniedPermissions.toArray(array);
                PermissionManager.getInstance().showDeniedDialog(array);
            }else {
                PermissionManager.getInstance().notifyComplete();
            }
            finish();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
