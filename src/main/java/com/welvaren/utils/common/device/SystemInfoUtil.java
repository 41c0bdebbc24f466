/*
 * Gathers device and app facts: the Android release string, this package's versionName and the
 * SDK's language code.
 */
package com.welvaren.utils.common.device;

import android.content.Context;
import android.os.Build;

import app.device.AppHelper;

public abstract class SystemInfoUtil {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure while looking up the package info gives "" instead of an exception.
            return "";
        }
    }

    public static String getLanguage(Context context) {
        return AppHelper.getLanguageCode(context);
    }
}
