package com.welvaren.utils.common.permission;

import android.Manifest;

/**
 *   只读 ：判断是否有以下权限
 */
public enum ReadPermissionType {

    IMAGE(Manifest.permission.READ_MEDIA_IMAGES),//Android 13 T 及以上申请只读图片权限
    VIDEO(Manifest.permission.READ_MEDIA_VIDEO),//Android 13 T 及以上申请只读视频权限
    AUDIO(Manifest.permission.READ_MEDIA_AUDIO);//Android 13 T 及以上申请只读音频权限




    private String value;

    ReadPermissionType(String permission) {
        value = permission;
    }

    /**
     * Returns the Android permission string to check or request for this media type.
     */
    public String value() {
        return value;
    }


}
