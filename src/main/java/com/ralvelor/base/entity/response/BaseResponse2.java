package com.ralvelor.base.entity.response;

/**
 * Response of the mail server. Unlike BaseResponse its code is a number (200 means success) and
 * the error text may come in msg or in message.
 */
public class BaseResponse2<T> {
    private int code;
    private String msg;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
