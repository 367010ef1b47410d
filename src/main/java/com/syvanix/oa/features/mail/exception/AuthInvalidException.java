/*
 * Wraps its cause as a MailFolderException, so code catching folder errors also catches it.
 */
package com.syvanix.oa.features.mail.exception;

import com.ralvelor.mailprovider.exception.MailFolderException;

/**
 * 邮件服务授权过期：服务器不再接受该邮箱账号的授权，需要重新绑定账号
 */
public class AuthInvalidException extends MailFolderException {

    public AuthInvalidException(Exception cause) {
        super(cause);
    }
}
