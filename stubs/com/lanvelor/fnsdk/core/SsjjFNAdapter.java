// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// base class of a platform adapter (FNAdapterKorea); the platform drives it through FNSDK.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class SsjjFNAdapter {

    public abstract boolean isSurportFunc(String funcName);

    public abstract boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);

    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void setUserListener(SsjjFNUserListener listener);

    public abstract void login(Activity activity);

    public abstract void switchUser(Activity activity);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

    public void logout(Activity activity) {
        LogUtil.i("logout");
    }

    public abstract void logLoginFinish(String uid);

    public abstract void logSelectServer(String level, String serverId, String serverName);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void logRoleLevel(String roleLevel, String serverId);

    public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

    // Activity lifecycle, forwarded by the platform; adapters add their own work.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected boolean isIn(String name, String[] names) {
        if (name == null || names == null) {
            return false;
        }
        for (String n : names) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }
}
