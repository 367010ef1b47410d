// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support;

/**
 * The server's JSON envelope: a status code ("200" on success), a message and the payload.
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
