/*
 * Helpers for a file's byte size, size unit conversion, and deleting by Uri through FileUtils.
 */
package fileutil;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.common.files.FileUtils;

/**
 * 文件大小换算与删除
 */
public abstract class FileSizes {

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 换算单位：1 字节，2 KB，3 MB，4 GB（与 BitmapUtils.getMemorySize 相同）
     */
    public static double convertSize(long size, int unit) {
        // A unit below 1 counts as bytes; for example, 3145728 with unit 3 gives 3145728 / 1024^2
        // = 3.0.
        return size / Math.pow(1024, Math.max(unit, 1) - 1);
    }

    public static void delete(Context context, Uri uri) {
        FileUtils.deleteUri(context, uri);
    }
}
