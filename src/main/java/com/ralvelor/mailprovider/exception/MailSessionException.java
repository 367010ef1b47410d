/*
 * Checked exception that only wraps a cause, which getCause() returns.
 */
package com.ralvelor.mailprovider.exception;

/**
 * 会话操作（连接、发送、打开文件夹）失败
 */
public class MailSessionException extends Exception {

    public MailSessionException(Exception cause) {
        super(cause);
    }
}
