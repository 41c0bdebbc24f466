/*
 * Immutable pair returned by FileUriResolver; the package-private constructor means only code in
 * this package can create one.
 */
package fileaccess;

import android.net.Uri;

/**
 * FileUriResolver 的结果：文件的绝对路径及其可分享的 Uri
 */
public class FileResult {
    private final String path;
    private final Uri uri;

    FileResult(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
