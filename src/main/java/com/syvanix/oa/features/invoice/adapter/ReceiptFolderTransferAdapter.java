/*
 * Lists receipt folders as choices for a transfer and checks the row whose fid matches the
 * adapter's selected fid. The screen calls updateUI with a folder's fid, which stores it and
 * redraws every row so the check moves to that folder. Taps on each row's content view come back
 * through the child-click listener.
 */
package com.syvanix.oa.features.invoice.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;

import java.util.List;

public class ReceiptFolderTransferAdapter extends
        BaseQuickAdapter<ReceiptFolderListResponse, BaseViewHolder> {

    /**
     * Selected folder id; it is -1 until updateUI is first called, so no box is checked as long as
     * no folder carries that value.
     */
    private int fid = -1;
    public ReceiptFolderTransferAdapter(
            List<ReceiptFolderListResponse> data) {
        super(R.layout.item_receipt_transfer, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ReceiptFolderListResponse item) {
        helper.setText(R.id.receipt_folder_name, item.getInvoiceFolderName());
        if ("发票夹".equals(item.getInvoiceFolderName())) {
            helper.getView(R.id.receipt_folder_name_default).setVisibility(View.VISIBLE);
        } else
            helper.getView(R.id.receipt_folder_name_default).setVisibility(View.GONE);

        // The checkbox is set in both cases because recycled rows keep their old check state.
        if (fid == item.getFid()) {
            ((CheckBox) helper.getView(R.id.cb_receipt_transfer)).setChecked(true);
        } else {
            ((CheckBox) helper.getView(R.id.cb_receipt_transfer)).setChecked(false);
        }

        helper.addOnClickListener(R.id.content);
    }

    public void updateUI(int fid) {
        this.fid = fid;
        notifyDataSetChanged();
    }
}
