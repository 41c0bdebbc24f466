/*
 * Reports device support, which is always true, and whether the OS is API 23 (Android 6.0) or
 * later.
 */
package app.util;

import android.os.Build;

import app.util.log.Logger;

/**
 * 设备相关信息类
 */
public final class DeviceUtil
{
    public static final DeviceUtil instance=new DeviceUtil();

    static
    {
        // The logger is looked up when the class loads, but the result is not kept.
        Logger.Companion.getLogger("DeviceUtility");
    }
    /**
     * 是否支持当前设备
     *
     * @return 始终返回true
     */
    public final boolean isSupported(){
        return true;
    }
    /**
     * Api大于等于Build.VERSION_CODES.M
     * @return true or false
     */
    public final boolean isMarshmallowOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
