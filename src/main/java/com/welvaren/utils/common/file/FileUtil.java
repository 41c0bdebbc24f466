/*
 * Path-based wrappers over the SDK's FileUtils that check whether a file exists and read its text
 * in a given charset.
 */
package com.welvaren.utils.common.file;

import android.content.Context;

import app.common.files.FileUtils;

public abstract class FileUtil {
    public static boolean exists(String path) {
        return FileUtils.fileExists(path);
    }

    public static String readFile(Context context, String path, String charset) {
        return FileUtils.readFileText(context, path, charset);
    }
}
