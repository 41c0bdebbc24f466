package com.welvaren.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileOutputStream;

import app.common.files.FileUtils;
import sdk.api.SdkFacade;

/**
 * App helpers for Log43Util, over the SDK's own file, prefs and toast helpers.
 */
public abstract class AppUtil {
    /**
     * Decoder of the hidden flag-file names; the decoding is not part of this source, so the input
     * is handed back unchanged.
     */
    public static String decodeString(String value) {
        return value;
    }

    public static String getStorageRoot(Context context) {
        return SdkFacade.getExternalStorageRoot(context);
    }

    public static void showToast(Context context, String msg) {
        SdkFacade.showToast(context, msg);
    }

    public static String getSpString(Context context, String file, String key, String defaultValue) {
        return SdkFacade.getPrefString(context, file, key, defaultValue);
    }

    public static void putSpString(Context context, String file, String key, String value) {
        SdkFacade.putPrefValue(context, file, key, value);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean fileExists(String path) {
        return FileUtils.fileExists(path);
    }

    public static void appendToFile(Context context, String path, String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, true);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }
}
