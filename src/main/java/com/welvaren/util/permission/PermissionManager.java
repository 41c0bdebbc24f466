/*
 * Holds one shared PermissionManager that checks single permissions, forwards requests to the
 * system and posts denial and completion callbacks onto the main thread. GrantActivity calls it
 * around each request.
 */
package com.welvaren.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    /**
     * Returns false only when the check reports not granted; if the check throws, the exception is
     * printed and true is returned.
     */
    public boolean hasPermission(Context context, String permission) {
        try {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    private static PermissionManager instance;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on first use, checking again inside the lock so two threads cannot both
     * create one.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
    }

    void showDeniedDialog(final String[] perms) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The outcome is delivered later to the activity's onRequestPermissionsResult; an exception
     * here is printed, not thrown.
     */
    void requestPermissions(final Activity activity, final String[] perms, final int requestCode) {
        try{
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    void notifyComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
