/*
 * Request body holding only the reason for revoking a process.
 */
package com.syvanix.oa.bean.request;

public class RevocationProcessRequest {
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
