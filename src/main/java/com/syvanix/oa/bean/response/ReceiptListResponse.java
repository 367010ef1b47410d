/*
 * Groups receipts under one month string, with a summed amount and the receipt list for that
 * month.
 */
package com.syvanix.oa.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiptListResponse {

    @SerializedName("month")
    private String month;
    /**
     * Read from the reply rather than computed from list, so it is not updated when setList
     * changes the receipts.
     */
    @SerializedName("sumAmount")
    private String sumAmount;
    @SerializedName("list")
    private List<ReceiptBean> list;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public List<ReceiptBean> getList() {
        return list;
    }

    public void setList(List<ReceiptBean> list) {
        this.list = list;
    }
}
