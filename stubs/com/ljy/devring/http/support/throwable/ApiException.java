// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.throwable;

/**
 * A reply the server marked as failed, with its status code.
 */
public class ApiException extends RuntimeException {
    private final String mErrorCode;

    public ApiException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
