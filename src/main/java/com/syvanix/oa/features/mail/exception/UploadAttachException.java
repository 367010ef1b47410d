/*
 * Unchecked exception for attachment uploads; msg repeats the message and stays null with the
 * empty constructor.
 */
package com.syvanix.oa.features.mail.exception;

/**
 * 上传附件时异常，msg 为服务器给出的提示，没有时为 null
 */
public class UploadAttachException extends RuntimeException {
    public String msg;

    public UploadAttachException() {
    }

    public UploadAttachException(String msg) {
        super(msg);
        this.msg = msg;
    }
}
