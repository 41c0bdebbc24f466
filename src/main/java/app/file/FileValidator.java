/*
 * Guards for file operations: each static check throws SsjjFileException with its own error code
 * when its argument is unusable and returns normally otherwise, so callers run only the checks
 * they need before touching a file.
 */
package app.file;

import android.content.Context;

import com.welvaren.utils.common.exception.file.SsjjFileException;

import sdk.api.SdkFacade;

public abstract class FileValidator {

    public static void checkContext(Context context) throws SsjjFileException {
        if (context == null){
            throw new SsjjFileException(10000,"Context is null!");
        }
    }

    public static void checkFileType(String fileType) throws SsjjFileException{
        if (fileType == null){
            throw new SsjjFileException(20001,"File type is null!");
        }
    }

    public static void checkFilePath(String filePath) throws SsjjFileException{
        // Unlike checkFileType, which rejects only null, the path and name checks rely on
        // SdkFacade.isBlankText to decide what counts as empty.
        if (SdkFacade.isBlankText(filePath)){
            throw new SsjjFileException(20000,"File path is empty!");
        }
    }

    public static void checkFileName(String fileName) throws SsjjFileException{
        if (SdkFacade.isBlankText(fileName)){
            throw new SsjjFileException(20002, "File name is empty!");
        }
    }
}
