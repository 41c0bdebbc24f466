/*
 * Static helpers for naming, copying, reading and deleting files, and for converting between paths
 * and Uris. Copying goes through openInputStream and openOutputStream, which require the target
 * file to exist already, so copyFile creates or recreates the destination first. Text reading has
 * two routes: readFileText checks permission and existence, then reads through a ContentResolver
 * file descriptor under scoped storage and through a plain file stream otherwise. Deletion by Uri
 * hands content Uris to the resolver and turns other Uris into paths for recursive deletion.
 */
package app.common.files;

import app.helper.StringUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import com.welvaren.utils.common.exception.file.SsjjFileException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.device.AppHelper;
import fileaccess.FileUriResolver;
import app.permission2.PermissionUtils;
import sdk.api.SdkFacade;

/**
 * 描述：公共文件操作工具
 */
public abstract class FileUtils {

    /**
     * Null is ignored and an IOException from close is dropped, so cleanup in finally blocks
     * cannot replace the result already chosen.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static String getFileExtension(String file) {
        if (StringUtils.isEmpty(file)) {
            return file;
        } else {
            int extensionPos = file.lastIndexOf(".");
            int lastSep = file.lastIndexOf(File.separator);
            // A dot before the last separator belongs to a directory, so dir.v1/readme gives an
            // empty string while a/b.tar.gz gives gz. Null or empty input is returned unchanged.
            return extensionPos == -1 ? "" : lastSep >= extensionPos ? "" : file.substring(extensionPos + 1);
        }
    }

    public static String getBaseName(String file) {
        if (StringUtils.isEmpty(file)) {
            return file;
        } else {
            int lastSep = file.lastIndexOf(File.separator);
            return lastSep == -1 ? file : file.substring(lastSep + 1);
        }
    }

    public static String getSuffixFromDot(String file) {
        if (!StringUtils.isEmpty(file) && file.contains(".")) {
            // Cuts at the first dot in the whole string and keeps the dot, so a.tar.gz gives
            // .tar.gz. Null, empty or dot-free input gives null.
            String extension = file.substring(file.indexOf("."));
            return extension;
        } else {
            return null;
        }
    }

    public static String getNameWithoutExtension(String file) {
        if (StringUtils.isEmpty(file)) {
            return file;
        } else {
            String baseName = getBaseName(file);
            if (StringUtils.isEmpty(baseName)) {
                return baseName;
            } else {
                // Cuts the base name at its first dot, so /x/a.tar.gz gives a. A path ending in a
                // separator has an empty base name, and that is returned.
                int extenPos = baseName.indexOf(".");
                return -1 == extenPos ? baseName : baseName.substring(0, extenPos);
            }
        }
    }

    public static boolean fileExists(String fileName) {
        return !StringUtils.isEmpty(fileName) ? (new File(fileName)).exists() : false;
    }

    public static boolean copyFile(File source, File dest, boolean cover) {
        if (!source.exists()) {
            return false;
        } else if (!source.isFile()) {
            return false;
        } else {
            try {
                // With cover set, an existing destination is deleted and recreated empty. cover
                // false, or any failed step, returns false before any bytes are copied.
                if (dest.exists()) {
                    if (!cover) {
                        return false;
                    }

                    if (!dest.delete()) {
                        return false;
                    }

                    if (!dest.createNewFile()) {
                        return false;
                    }
                } else {
                    File parentFileDir = dest.getParentFile();
                    if (!parentFileDir.exists()) {
                        // The mkdirs result is not checked; a failure surfaces when createNewFile
                        // fails or throws.
                        parentFileDir.mkdirs();
                    }

                    if (!dest.createNewFile()) {
                        return false;
                    }
                }
            } catch (IOException e) {
                // An IOException here is only printed and copying proceeds. openOutputStream then
                // throws if the destination was never created, and the method returns false.
                e.printStackTrace();
            }

            FileInputStream input = null;
            FileOutputStream output = null;

            boolean copied;
            try {
                input = openInputStream(source);
                output = openOutputStream(dest);

                int n;
                // Copies in 8 KB chunks until read returns -1, so a zero-length source leaves an
                // empty destination.
                for (byte[] buffer = new byte[8192]; -1 != (n = input.read(buffer)); output.write(buffer, 0, n)) {
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            } finally {
                closeQuietly(input);
                closeQuietly(output);
            }

            return copied;
        }
    }

    /**
     * Null or file schemes use the Uri path directly. Content Uris take the _data column of the
     * first row. Any other scheme, an empty cursor or a missing column gives null.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = new String[]{"_data"};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, (String) null, (String[]) null, (String) null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }

                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Checks existence, then directory, then readability, so the thrown message names the specific
     * reason.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(String.format("File [%s] dose not exist", file.getAbsolutePath()));
        } else if (file.isDirectory()) {
            throw new IOException(String.format("File [%s] is a directory", file.getAbsolutePath()));
        } else if (!file.canRead()) {
            throw new IOException(String.format("File [%s] can not be read", file.getAbsolutePath()));
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * Unlike a bare FileOutputStream, this refuses to create a missing file, so callers must
     * create it first. An existing file is truncated when opened.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(String.format("File [%s] dose not exist", file.getAbsolutePath()));
        } else if (file.isDirectory()) {
            throw new IOException(String.format("File [%s] is a directory", file.getAbsolutePath()));
        } else if (!file.canWrite()) {
            throw new IOException(String.format("File [%s] can not be written", file.getAbsolutePath()));
        } else {
            return new FileOutputStream(file);
        }
    }

    /**
     * Defaults to overwriting an existing destination.
     */
    public static boolean copyFile(String src, String dest) {
        return copyFile(src, dest, true);
    }

    public static boolean existsFile(File src) {
        return src != null && src.exists();
    }

    public static boolean copyFile(String src, String dest, boolean cover) {
        return copyFile(new File(src), new File(dest), cover);
    }

    public static String readTextFile(String path, String charsetName) {
        File file = new File(path);
        String content = "";
        if (file.isDirectory()) {
            return null;
        } else if (existsFile(file)) {
            FileInputStream is = null;
            InputStreamReader streamReader = null;
            BufferedReader reader = null;

            try {
                is = new FileInputStream(path);
                streamReader = new InputStreamReader(is, charsetName);
                reader = new BufferedReader(streamReader);

                String line;
                // Each line, including the last, gets a trailing newline, so the text a\nb reads
                // back as a\nb\n.
                for (line = ""; (line = reader.readLine()) != null; content = content + line + "\n") {
                }

                return content;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
                closeQuietly(streamReader);
                closeQuietly(is);
            }

            // Reached after an IOException, including one for an unsupported charset name. It
            // returns whatever was collected before the failure, possibly an empty string.
            return content;
        } else {
            return null;
        }
    }

    public static void deleteUri(Context context, Uri uri) {
        // Content Uris are deleted through the resolver, which reports a row count. Other Uris are
        // converted to a path and removed recursively.
        if (uri.toString().startsWith("content://")) {
            int deleted = context.getContentResolver().delete(uri, (String) null, (String[]) null);
            SdkFacade.logTag("ssjjFile", "dele file = " + deleted);
        } else {
            boolean rs = deleteRecursively(getPathFromUri(context, uri));
            SdkFacade.logTag("ssjjFile", "dele file = " + rs);
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        } else if (!file.exists()) {
            return false;
        } else if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            // Children are deleted first and their individual failures are ignored. The final
            // delete of this directory fails if any child remains, and that outcome is the result.
            // An empty or unlistable directory is deleted directly.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                File[] children = files;
                int length = files.length;

                for (int i = 0; i < length; ++i) {
                    File child = children[i];
                    deleteRecursively(child);
                }
            } else {
                return file.delete();
            }
        }

        return file.delete();
    }

    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        return deleteRecursively(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        // From API 24 a FileProvider content Uri is returned, whose authority is the package name
        // plus a fixed suffix and must match a provider declared in the manifest. Older versions
        // get a plain file Uri.
        return Build.VERSION.SDK_INT >= 24 ?
                FileProvider.getUriForFile(
                        context,
                        context.getApplicationInfo().packageName + ".welvaren-fileprovider",
                        file
                )
                : Uri.fromFile(file);
    }

    public static Uri getUriForPath(Context context, String filePath) {
        try {
            // Resolver failures are logged and mapped to null.
            return FileUriResolver.resolve(context, filePath).getResult().getUri();
        } catch (SsjjFileException e) {
            SdkFacade.logException("FileUtils", e);
            return null;
        }
    }

    /**
     * 是否开启分区存储
     */
    public static boolean isScopedStorageEnabled(Context context) {
        // All three must hold: device API 29 or later, app target 29 or later, and no legacy
        // external storage mode. For example, API 30 with target 28 gives false.
        return Build.VERSION.SDK_INT >= 29 && AppHelper.getTargetSdkVersion(context) >= 29 && !Environment.isExternalStorageLegacy();
    }

    /**
     * 自适应文件路径和URI读取文本内容
     */
    public static String readFileText(Context context, String filePath, String charsetName) {
        // A blank path, missing read permission or missing file each yields an empty string, which
        // callers cannot tell apart from an empty file.
        if (SdkFacade.isBlankText(filePath)) return "";

        if (!PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) return "";

        if (!new File(filePath).exists()) return "";

        if (isScopedStorageEnabled(context)) {
            // A null Uri from getUriForPath makes readTextFromUri fail, and that failure is
            // reported as an empty string.
            return readTextFromUri(context, getUriForPath(context, filePath), charsetName);
        } else {
            // For a directory path this route returns null, unlike the empty strings returned
            // above.
            return readTextFile(filePath, charsetName);
        }
    }

    /**
     * 读取URI文件文本内容
     */
    public static String readTextFromUri(Context context, Uri fileUri, String charsetName) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream is = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            // Opened read-only. Any exception, from a bad Uri, a null descriptor or an unsupported
            // charset, is logged and turned into an empty string.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "r", null);
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            is = new FileInputStream(fileDescriptor);
            streamReader = new InputStreamReader(is, charsetName);
            reader = new BufferedReader(streamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            return result.toString();
        } catch (Exception e) {
            SdkFacade.logException(e);
        } finally {
            closeQuietly(reader);
            closeQuietly(streamReader);
            closeQuietly(is);
            // The descriptor is closed last, after the streams built on it.
            closeQuietly(parcelFileDescriptor);
        }
        return "";
    }

}
