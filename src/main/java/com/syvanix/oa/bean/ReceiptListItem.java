/*
 * Wraps a receipt so it can sit in a multi-type list adapter as a single-type row.
 */
package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.bean.response.ReceiptBean;

/**
 * 将不需要复合的类型通过此进行添加类型
 */
public class ReceiptListItem implements MultiItemEntity {

    private ReceiptBean receiptBean;

    public ReceiptListItem(ReceiptBean receiptBean) {
        this.receiptBean = receiptBean;
    }

    public ReceiptBean getReceiptBean() {
        return receiptBean;
    }

    public void setReceiptBean(ReceiptBean receiptBean) {
        this.receiptBean = receiptBean;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
