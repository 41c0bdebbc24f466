/*
 * Exception carrying an IabResult, whose getMessage supplies the exception's message.
 */
package com.welvaren.net.wallet;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        // Casting null picks the result-and-cause constructor, so the cause stays empty.
        this(r, (Exception)null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.mResult = r;
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
