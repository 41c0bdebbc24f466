// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context and the app id read
// from the manifest meta-data "com.facebook.sdk.ApplicationId".
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo ai = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Object id = ai.metaData == null ? null : ai.metaData.get("com.facebook.sdk.ApplicationId");
            applicationId = id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    /** The app id from the manifest, or null before sdkInitialize or when the manifest has none. */
    public static String getApplicationId() {
        return applicationId;
    }
}
