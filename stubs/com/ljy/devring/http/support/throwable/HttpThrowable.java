// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.throwable;

/**
 * A failed request: the error type (see ThrowableHandler), a readable message and the original
 * throwable.
 */
public class HttpThrowable extends Exception {
    public final int errorType;
    public final String message;
    public final Throwable throwable;

    public HttpThrowable(int errorType, String message, Throwable throwable) {
        super(message, throwable);
        this.errorType = errorType;
        this.message = message;
        this.throwable = throwable;
    }
}
