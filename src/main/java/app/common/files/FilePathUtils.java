/*
 * Classifies and rewrites Android file paths by comparing string prefixes against the app's
 * private directories and the shared external storage root that the Context and Environment
 * report. getParentPath and isAbsoluteStoragePath both rely on getExternalStorageRoot for the
 * shared-storage case. remapPath swaps one known spelling of a storage root for the spelling this
 * device actually uses. The constant prefix tables are the only shared state.
 */
package app.common.files;

import app.helper.StringUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import sdk.api.SdkFacade;

public abstract class FilePathUtils {
    private static final String TAG = "FilePathUtils";
    private static final String[] APP_PREFIXES = {"/data/data", "/data/user/0"};
    private static final String[] EXT_PREFIXES = {
            "/sdcard", "/storage/emulated/0", "/storage/emulated/legacy", "/mnt/sdcard", "/storage/sdcard0"};

    public static String getParentPath(Context context, String filePath) {
        try {
            // Only paths under the shared storage root take this branch, because
            // isAbsoluteStoragePath also accepts internal app paths, and those are excluded here.
            // Example: root /storage/emulated/0 and /storage/emulated/0/Download/a.txt give str
            // Download/a.txt and base name a.txt, so the result is Download. A file directly under
            // the root gives an empty string.
            if (isAbsoluteStoragePath(context, filePath) && !isInternalAppPath(context, filePath)) {
                String str = filePath.substring(getExternalStorageRoot(context).length() + 1);
                String baseName = FileUtils.getBaseName(filePath);
                if (!SdkFacade.isBlankText(str) && !str.equals(baseName)) {
                    return str.substring(0, str.lastIndexOf(baseName) - 1);
                }
                return "";
            }
            // Internal and relative paths just drop the last separator and name, so
            // /data/user/0/pkg/files/x/y.txt yields /data/user/0/pkg/files/x. A path with no
            // separator makes substring throw, and the catch turns that into null.
            String src = File.separator;
            return filePath.substring(0, filePath.lastIndexOf(src));
        } catch (Exception e) {
            return null;
        }
    }

    public static String remapPath(Context context, String sourcePath) {
        try {
            String appMatch = findMatchingPrefix(sourcePath, APP_PREFIXES);
            if (!SdkFacade.isBlankText(appMatch)) {
                String appFilesDir = context.getFilesDir().getAbsolutePath();
                String appTargetMatch = findMatchingPrefix(appFilesDir, APP_PREFIXES);
                if (!SdkFacade.isBlankText(appTargetMatch)) {
                    // Example: with getFilesDir at /data/user/0/pkg/files, /data/data/pkg/files/a
                    // becomes /data/user/0/pkg/files/a. replaceFirst reads the prefix as a regular
                    // expression, which matches literally here because the prefixes hold only
                    // slashes, letters and digits.
                    return sourcePath.replaceFirst(appMatch, appTargetMatch);
                }
            }
            // Reached when the source has no internal prefix, or when the files directory uses
            // none of the known spellings. The external root is then mapped the same way, e.g.
            // /sdcard/x becomes /storage/emulated/0/x.
            String extMatch = findMatchingPrefix(sourcePath, EXT_PREFIXES);
            if (!SdkFacade.isBlankText(extMatch)) {
                String extFilesDir =
                        context.getExternalFilesDir("").getAbsolutePath();
                String extTargetMatch = findMatchingPrefix(extFilesDir, EXT_PREFIXES);
                if (!SdkFacade.isBlankText(extTargetMatch)) {
                    return sourcePath.replaceFirst(extMatch, extTargetMatch);
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no rewrite applies or when a Throwable, such as one from a null external
        // files directory, was swallowed. The input comes back unchanged.
        return sourcePath;
    }

    /**
     * A null context or empty path returns false without logging. Internal app directories are
     * tested before the shared root, so a path under both counts as internal, and each outcome is
     * logged under TAG.
     */
    public static boolean isAbsoluteStoragePath(Context context, String filePath) {
        if (context != null && !StringUtils.isEmpty(filePath)) {
            if (isInternalAppPath(context, filePath)) {
                SdkFacade.logTag(TAG, filePath + "，该路径为内部存储绝对路径");
                return true;
            }
            if (filePath.startsWith(getExternalStorageRoot(context))) {
                SdkFacade.logTag(TAG, filePath + "，该路径为外部存储绝对路径");
                return true;
            }
            SdkFacade.logTag(TAG, filePath + "，该路径为相对路径");
        }
        return false;
    }

    public static boolean isExternalAppPath(Context context, String filePath) {
        try {
            return filePath.startsWith(context.getExternalFilesDir("").getAbsolutePath())
                    || filePath.startsWith(context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInternalAppPath(Context context, String filePath) {
        try {
            return filePath.startsWith(context.getFilesDir().getAbsolutePath())
                    || filePath.startsWith(context.getCacheDir().getAbsolutePath());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppStoragePath(Context context, String filePath) {
        return isInternalAppPath(context, filePath) || isExternalAppPath(context, filePath);
    }

    /**
     * A null context gives an empty string, while a missing external files directory gives null,
     * so callers must handle both.
     */
    public static String getExternalFilesPath(Context context) {
        if (context != null) {
            File file = context.getExternalFilesDir("");
            return file != null ? file.getAbsolutePath() : null;
        }
        return "";
    }

    public static String getExternalStorageRoot(Context context) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!StringUtils.isEmpty(root)) {
            return root;
        }

        // The context is consulted only when the Environment root is empty. These fallbacks cut an
        // app-specific directory back to its storage root, e.g.
        // /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0 by also dropping
        // the separator before Android/data.
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null) {
            String path = externalDir.getAbsolutePath();
            if (!TextUtils.isEmpty(path) && path.contains("Android/data")) {
                return path.substring(0, path.indexOf("Android/data") - 1);
            }
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            String path = externalCacheDir.getAbsolutePath();
            if (!TextUtils.isEmpty(path) && path.contains("Android/data")) {
                return path.substring(0, path.indexOf("Android/data") - 1);
            }
        }

        return root;
    }

    /**
     * Unlike FileUtils.getBaseName, a path with no separator yields an empty string rather than
     * the whole input; a/b.txt yields b.txt.
     */
    public static String getFileName(String filePath) {
        String sep = File.separator;
        if (filePath.contains(sep)) {
            return filePath.substring(filePath.lastIndexOf(sep) + 1);
        }
        return "";
    }

    private static String findMatchingPrefix(String path, String[] prefixes) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                return prefix;
            }
        }
        return "";
    }

}
