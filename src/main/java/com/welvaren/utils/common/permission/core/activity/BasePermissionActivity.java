package com.welvaren.utils.common.permission.core.activity;

import android.app.Activity;

/**
 * 权限申请页面的基类（与旧版 GrantActivity 一样直接继承 Activity）
 */
public class BasePermissionActivity extends Activity {
}
