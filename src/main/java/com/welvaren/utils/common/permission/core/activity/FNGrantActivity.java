/*
 * Hosts one permission request. onCreate builds a PermissionRequestHelper, and every other
 * lifecycle and result callback is forwarded to it, each guarded by a null check. The saved-state
 * bundle is passed to start, so a recreated instance ends the request at once. onResume lets the
 * helper re-check permissions after a visit to app settings, and onDestroy drops the helper's
 * activity reference.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * @Description-描述: 权限申请页面，具体逻辑交给 PermissionRequestHelper 处理。
 *                在 Activity 销毁重建后（onCreate 的 Bundle 不为空），立即完成这个Activity
 */
public class FNGrantActivity extends BasePermissionActivity {


    PermissionRequestHelper helper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) helper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PermissionRequestHelper();
        helper.start(FNGrantActivity.this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) helper.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (helper != null) helper.handleNewIntent(intent);
    }

    /**
     * The helper alone reads the grant results; super is not called here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (helper != null)
            helper.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one. The helper acts only when it has
        // flagged a pending settings visit.
        if (helper != null) helper.resumeAfterSettings();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (helper != null) helper.saveState(outState);
    }
}
