/*
 * Carries the chosen folder's id and name; both are fixed when the event is built and read only
 * through the getters.
 */
package com.syvanix.oa.features.invoice.event;

/**
 * 在一张发票上选定了所属发票夹，多张识别时其余发票随之使用这个发票夹
 */
public class SetInvoiceFolderEvent {

    private long fid;
    private String fName;

    public SetInvoiceFolderEvent(long fid, String fName) {
        this.fid = fid;
        this.fName = fName;
    }

    public long getFid() {
        return fid;
    }

    public String getfName() {
        return fName;
    }
}
