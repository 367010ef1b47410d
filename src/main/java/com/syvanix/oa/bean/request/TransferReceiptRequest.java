/*
 * Request body for transferring receipts: the ids as an ArrayList of strings and an int fid.
 */
package com.syvanix.oa.bean.request;

import java.util.ArrayList;

import java.util.List;

public class TransferReceiptRequest {
    private ArrayList<String> ids;
    private int fid;

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
