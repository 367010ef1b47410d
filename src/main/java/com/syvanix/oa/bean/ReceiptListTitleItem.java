package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.features.invoice.adapter.ReceiptListAdapter;

import java.util.ArrayList;

/**
 * Month header of the receipt list: the month, its total and whether all its receipts are
 * chosen. The month's receipts are its sub-items.
 */
public class ReceiptListTitleItem extends AbstractExpandableItem<ReceiptListItem> implements MultiItemEntity {
    private String date;
    private String totalPrice;
    private boolean choose;

    public ReceiptListTitleItem(String date, String totalPrice) {
        this.date = date;
        this.totalPrice = totalPrice;
        mSubItems = new ArrayList<>();
    }

    public String getDate() {
        return date;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ReceiptListAdapter.TYPE_LEVEL_TITLE;
    }
}
