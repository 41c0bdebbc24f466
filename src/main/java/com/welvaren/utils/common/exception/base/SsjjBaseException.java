/*
 * Checked exception base whose integer code stays 0 unless a subclass assigns exceptionCode.
 */
package com.welvaren.utils.common.exception.base;

/**
 * @Description-描述: SsjjBaseException-异常基类
 */
public class SsjjBaseException extends Exception {

    //异常码
    protected int exceptionCode = 0;

    public SsjjBaseException() {
    }

    public SsjjBaseException(String message) {
        super(message);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
