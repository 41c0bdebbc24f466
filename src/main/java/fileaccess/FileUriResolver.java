/*
 * Checks the context, path and type, then picks the target File. It checks the file name only
 * after the path is resolved, and makes sure the parent directory exists. It then wraps the
 * absolute path and the Uri from FileUtils.getUriForFile in a FileResult held by the returned
 * resolver.
 */
package fileaccess;

import android.content.Context;

import com.welvaren.utils.common.exception.file.SsjjFileException;

import java.io.File;

import app.common.files.FilePathUtils;
import app.common.files.FileUtils;
import app.file.FileValidator;

/**
 * 把调用方给的文件路径解析为可写的绝对路径和 Uri：
 * 存储绝对路径按本应用目录的别名改写，相对路径放到外部存储根目录下 fileType 目录中。
 */
public class FileUriResolver {
    private final FileResult result;

    private FileUriResolver(FileResult result) {
        this.result = result;
    }

    public static FileUriResolver resolve(Context context, String filePath) throws SsjjFileException {
        // With an empty fileType, new File(root, "") is the root itself, so a relative path lands
        // directly in the external storage root.
        return resolve(context, filePath, "");
    }

    public static FileUriResolver resolve(Context context, String filePath, String fileType) throws SsjjFileException {
        FileValidator.checkContext(context);
        FileValidator.checkFilePath(filePath);
        FileValidator.checkFileType(fileType);
        File file;
        if (FilePathUtils.isAbsoluteStoragePath(context, filePath)) {
            file = new File(FilePathUtils.remapPath(context, filePath));
        } else {
            File dir = new File(FilePathUtils.getExternalStorageRoot(context), fileType);
            file = new File(dir, filePath);
        }
        FileValidator.checkFileName(file.getName());
        File parent = file.getParentFile();
        // An existing parent is left as it is; only a missing parent whose mkdirs fails ends in
        // code 20000.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new SsjjFileException(20000, "Cannot create directory " + parent);
        }
        try {
            return new FileUriResolver(new FileResult(file.getAbsolutePath(), FileUtils.getUriForFile(context, file)));
        } catch (IllegalArgumentException e) {
            // FileProvider 未覆盖该路径
            throw new SsjjFileException(20000, e.getMessage());
        }
    }

    public FileResult getResult() {
        return result;
    }
}
