/*
 * Describes one receipt folder as read from JSON: its fid, its name, the number of receipts in it
 * and their summed amount.
 */
package com.syvanix.oa.bean.response;

import com.google.gson.annotations.SerializedName;

public class ReceiptFolderListResponse {

    @SerializedName("fid")
    private int fid;
    @SerializedName("invoiceFolderName")
    private String invoiceFolderName;
    /**
     * countNum is an int and sumAmount a String, and both come from the reply as given; the class
     * counts and adds nothing, so they need not match any receipt list held elsewhere.
     */
    @SerializedName("countNum")
    private int countNum;
    @SerializedName("sumAmount")
    private String sumAmount;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getInvoiceFolderName() {
        return invoiceFolderName;
    }

    public void setInvoiceFolderName(String invoiceFolderName) {
        this.invoiceFolderName = invoiceFolderName;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }
}
