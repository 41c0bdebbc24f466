/*
 * Defines four runtime permission groups: location, camera, microphone and storage. Each has its
 * own request code and string resources for its grant and deny messages, all exposed through the
 * PermissionRequest getters. A result that arrives with one of these codes can be matched back to
 * its group.
 */
package app.web.permission;

import android.Manifest;

import app.util.PermissionRequest;

import com.navercorp.nng.android.sdk.R;

import org.jetbrains.annotations.NotNull;

/**
 * 资源权限类型枚举类
 *
 */
public enum PermissionType implements PermissionRequest
{
    /**
     * 定位权限请求
     */
    LOCATION(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 104, R.string.common_permission_webview_grant_location, R.string.common_permission_webview_deny_location),
    /**
     * 相机权限请求
     */
    CAMERA(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 101, R.string.common_permission_webview_grant_camera, R.string.common_permission_webview_deny_camera),
    /**
     * 麦克风权限请求
     */
    MIC(new String[]{Manifest.permission.RECORD_AUDIO}, 102, R.string.common_permission_webview_grant_mic, R.string.common_permission_webview_deny_mic),
    /**
     * 存储权限请求
     */
    STORAGE(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103, R.string.common_permission_webview_grant_storage, R.string.common_permission_webview_deny_storage);

    /**
     * The codes 101 to 104 are distinct, one per constant, so no two groups share a code.
     */
    public final int requestCode;
    @NotNull
    public final String[] permissions;
    /**
     * These are resource ids, not text; turn them into strings with a Context, for example through
     * StringUtils.getResourceString.
     */
    public  final  int grantMessage;
    public  final  int denyMessage;

    /**
     * 构造
     * @param permissions 权限
     * @param requestCode 请求码
     * @param grantMessage 成功提示信息
     * @param denyMessage 拒绝提示信息
     */
    PermissionType(@NotNull String[] permissions, int requestCode, int grantMessage, int denyMessage)
    {
        // The array is stored as given, and getPermissions returns this same array. A caller that
        // edits it changes the group for every later user.
        this.permissions = permissions;
        this.grantMessage = grantMessage;
        this.denyMessage = denyMessage;
        this.requestCode = requestCode;
    }

    /**
     * 请求码
     */
    @Override
    public int getRequestCode()
    {
        return this.requestCode;
    }

    /**
     * 权限集合
     */
    @NotNull
    @Override
    public String[] getPermissions()
    {
        return this.permissions;
    }

    /**
     * 成功提示信息
     */
    @Override
    public int getGrantMessage()
    {
        return this.grantMessage;
    }

    /**
     * 拒绝提示信息
     */
    @Override
    public int getDenyMessage()
    {
        return this.denyMessage;
    }
}
