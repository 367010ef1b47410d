/*
 * Only wraps a cause; its detail message is the cause's toString().
 */
package com.ralvelor.mailprovider.exception;

/**
 * 文件夹操作（打开、取邮件、追加）失败。它也是一种会话异常，所以只处理
 * {@link MailSessionException} 的调用方同样能收到它。
 */
public class MailFolderException extends MailSessionException {

    public MailFolderException(Exception cause) {
        super(cause);
    }
}
