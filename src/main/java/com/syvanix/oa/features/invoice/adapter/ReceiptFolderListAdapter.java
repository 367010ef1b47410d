/*
 * Binds each receipt folder response to an item_receipt_folder row in a BaseQuickAdapter list,
 * showing the folder's name, total amount and entry count. The name tag view is shown only on the
 * row whose name is the literal 发票夹. The rename, delete and content views are registered as child
 * click targets, so the hosting screen's child-click listener decides what each tap does.
 */
package com.syvanix.oa.features.invoice.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;

import java.util.List;

public class ReceiptFolderListAdapter extends
        BaseQuickAdapter<ReceiptFolderListResponse, BaseViewHolder> {

    public ReceiptFolderListAdapter(
            List<ReceiptFolderListResponse> data) {
        super(R.layout.item_receipt_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiptFolderListResponse item) {
        helper.setText(R.id.receipt_folder_name, item.getInvoiceFolderName());
        // A null sum is shown as "0.00", so a folder without a server total reads as zero instead
        // of blank.
        helper.setText(R.id.receipt_folder_total, item.getSumAmount() == null ? "0.00" : item.getSumAmount());
        helper.setText(R.id.receipt_folder_count, item.getCountNum() + "笔消费");
        // Both branches set the visibility because rows are recycled; without the GONE branch, a
        // reused row could keep the tag from an earlier default folder.
        if ("发票夹".equals(item.getInvoiceFolderName())) {
            helper.getView(R.id.receipt_folder_name_default).setVisibility(View.VISIBLE);
        } else
            helper.getView(R.id.receipt_folder_name_default).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.menu_rename);
        helper.addOnClickListener(R.id.menu_delete);
        helper.addOnClickListener(R.id.content);
    }
}
