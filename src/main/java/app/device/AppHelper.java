/*
 * Static Android helpers that look up resource ids by type and name, read the country and language
 * of the device's top locale, read the app's target SDK level, test a system feature flag, and
 * fetch a string resource with a fallback. getStringResource goes through getResourceIdForApp,
 * which fills in the calling app's package name and passes the lookup to getResourceIdInPackage.
 * The id lookups return 0 rather than throwing when the context is null or the type or name is
 * empty.
 */
package app.device;

import app.helper.StringUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import sdk.api.SdkFacade;

/**
 * 应用辅助类
 */
public abstract class AppHelper {

    /**
     * A null context gives 0; otherwise the lookup is limited to the context's own package.
     */
    public static int getResourceIdForApp(Context context, String resource, String name) {
        if (context != null) {
            String packageName = context.getPackageName();
            return getResourceIdInPackage(context, resource, name, packageName);
        }
        return 0;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getResourceIdInPackage(Context context, String resType, String resourceKey,
                                             String packageName) {
        if (context != null) {
            if (!StringUtils.isEmpty(resType) && !StringUtils.isEmpty(resourceKey)) {
                // A null or empty package name falls back to the context's package, so callers may
                // pass either one to mean "this app".
                if (StringUtils.isEmpty(packageName)) {
                    packageName = context.getPackageName();
                }
                // Resources.getIdentifier also returns 0 when no resource of that type and name
                // exists, so 0 is the single "not found" value for every path here.
                return context.getResources().getIdentifier(resourceKey, resType,
                        packageName);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private static Locale getCurrentLocale(Context context) {
        // LocaleList exists only from API 24; below that the JVM default locale is used, and from
        // 24 on the first list entry is the user's most preferred locale.
        if (Build.VERSION.SDK_INT < 24) {
            return Locale.getDefault();
        } else {
            LocaleList localeList = LocaleList.getDefault();
            return localeList.get(0);
        }
    }

    public static String getCountryCode(Context context) {
        Locale locale = getCurrentLocale(context);
        return locale != null ? locale.getCountry() : null;
    }

    public static String getLanguageCode(Context context) {
        Locale locale = getCurrentLocale(context);
        return locale != null ? locale.getLanguage() : null;
    }

    /**
     * 适配的目标版本
     *
     * @param context 上下文
     * @return 不等于-1时为有效值（默认值）
     */
    public static int getTargetSdkVersion(Context context) {
        // Stays -1 when the package lookup throws or returns no info, so callers can tell a failed
        // read from a real level.
        int targetSdkVersion = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * 是否有谷歌 PlayHpe 功能
     * @param context 上下文
     * @return 返回是否支持 PlayHpe
     */
    public static boolean hasPlayHpeFeature(Context context) {
        try {
            String FEATURE_PLAY_HPE_EXPERIENCE = "com.google.android.play.feature.HPE_EXPERIENCE";

            PackageManager packageManager = context.getPackageManager();
            return packageManager.hasSystemFeature(FEATURE_PLAY_HPE_EXPERIENCE);
        } catch (Exception error) {
            // 查询失败时视为不支持
        }
        return false;
    }

    public static String getStringResource(Context context, String resourceKey, String returnKey) {
        String res = "";

        try {
            // A missing key makes getResourceIdForApp return 0, and getString(0) throws; the
            // exception is logged and res stays empty. For example, an unknown key returns
            // returnKey unchanged.
            res = context.getString(getResourceIdForApp(context, "string", resourceKey));
        } catch (Exception e) {
            SdkFacade.logException(e);
        }

        if (StringUtils.isNotEmpty(res)) {
            return res;
        } else {
            return returnKey;
        }
    }
}
