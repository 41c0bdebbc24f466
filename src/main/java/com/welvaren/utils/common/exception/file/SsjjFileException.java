/*
 * File exception whose constructor stores the caller's code in the inherited exceptionCode, beside
 * the message.
 */
package com.welvaren.utils.common.exception.file;

import com.welvaren.utils.common.exception.base.SsjjBaseException;

/**
 * @Description-描述: SsjjFileException-文件异常
 */

public class SsjjFileException extends SsjjBaseException {

    public SsjjFileException(int code, String message) {
        super(message);
        this.exceptionCode = code;
    }

}
