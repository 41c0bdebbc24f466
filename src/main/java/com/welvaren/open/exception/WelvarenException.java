/*
 * Checked exception that carries an integer status code alongside the usual message and cause;
 * constructors without a code leave it at -1, and a setter can change it after construction.
 */
package com.welvaren.open.exception;

/**
 * WELVAREN SDK异常类
 */
public class WelvarenException extends Exception {

    private static final long serialVersionUID = 475022994858770424L;

    /**
     * -1 marks that no code was given; only the int-taking constructors or setStatusCode change
     * it.
     */
    private int statusCode = -1;

    public WelvarenException() {
        super();
    }

    /**
     * Sets only the code, so getMessage returns null and toString shows message=null.
     */
    public WelvarenException(int code) {
        this.statusCode = code;
    }

    public WelvarenException(Exception cause) {
        super(cause);
    }

    public WelvarenException(String message) {
        super(message);
    }

    public WelvarenException(String message, int code) {
        super(message);
        this.statusCode = code;
    }

    public WelvarenException(String message, Exception cause) {
        super(message, cause);
    }

    public WelvarenException(String message, Exception cause, int code) {
        super(message, cause);
        this.statusCode = code;
    }

    public WelvarenException(String message, Throwable cause) {
        super(message, cause);
    }

    public WelvarenException(Throwable cause) {
        super(cause);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Message "timeout" with code 20107 renders as "Exception：message=timeout，code=20107",
        // using full-width punctuation.
        return "Exception：message=" + getMessage() + "，code=" + statusCode;
    }

}
