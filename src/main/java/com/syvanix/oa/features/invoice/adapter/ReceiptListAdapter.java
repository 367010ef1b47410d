/*
 * Shows receipts grouped under month headers in one expandable list. Title items (type 0) carry
 * the month, the spending total and a group check state, and list items (type 1) wrap a single
 * receipt. Tapping a header expands or collapses its children through the adapter's own expand and
 * collapse. Receipt checkboxes follow the selected-id list set through setChooseReceiptIds, while
 * taps on the checkbox areas and the receipt body go to the screen's child-click listener.
 */
package com.syvanix.oa.features.invoice.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ReceiptListItem;
import com.syvanix.oa.bean.ReceiptListTitleItem;
import com.syvanix.oa.bean.response.ReceiptBean;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_TITLE = 0;
    public static final int TYPE_LEVEL_list = 1;

    private ArrayList<String> ids = new ArrayList<>();//选中数据的id集合

    public ReceiptListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_TITLE, R.layout.item_expandle_lvtitle);
        addItemType(TYPE_LEVEL_list, R.layout.item_expandle_lvlist);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case TYPE_LEVEL_TITLE:
                ReceiptListTitleItem titleItem = (ReceiptListTitleItem) item;
                // Keeps the first seven characters of the date and turns dashes into dots, so a
                // value in the form yyyy-MM-dd becomes yyyy.MM; a date shorter than seven
                // characters makes substring throw.
                holder.setText(R.id.tv_date, titleItem.getDate().substring(0, 7).replace("-", "."));
                // The spending line is set only when a total exists. Otherwise the row's
                // spending text is cleared.
                if (titleItem.getTotalPrice() != null && !titleItem.getTotalPrice().isEmpty())
                    holder.setText(R.id.tv_total_price, "支出" + titleItem.getTotalPrice() + "元");
                else
                    holder.setText(R.id.tv_total_price, "");
                ((CheckBox) holder.getView(R.id.cb_receipt_title)).setChecked(titleItem.isChoose());
                // The arrow is refreshed on every bind, so it follows the redraws that expand and
                // collapse trigger.
                holder.setImageResource(R.id.img_sj, titleItem.isExpanded() ? R.mipmap.ic_daosanjiao : R.mipmap.ic_sanjiao_left);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read when the tap happens, not captured at bind time,
                    // because expanding or collapsing earlier groups shifts the positions of later
                    // rows.
                    int pos = holder.getAdapterPosition();
                    Log.d(TAG, "Level 0 item pos: " + pos);
                    if (titleItem.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }

                });
                break;
            case TYPE_LEVEL_list:
                ReceiptBean receiptBean = ((ReceiptListItem) item).getReceiptBean();
                // Status 0 hides the status badge and status 1 shows it; the visibility is set
                // explicitly because rows are recycled.
                if (receiptBean.getUseStatus() == 0) {
                    holder.getView(R.id.img_receipt_status).setVisibility(View.GONE);
                }
                if (1 == receiptBean.getUseStatus()) {
                    holder.getView(R.id.img_receipt_status).setVisibility(View.VISIBLE);
                }
                setImageDrawable((ImageView) holder.getView(R.id.img_receipt),receiptBean.getPicturePath(),R.mipmap.ic_receipt_default);
                holder.setText(R.id.tv_invoice_type, receiptBean.getKind());
                // Keeps the first ten characters of the photo time (yyyy-MM-dd) and shows them
                // with dots; a shorter string makes substring throw.
                holder.setText(R.id.tv_photo, "拍照时间：" + receiptBean.getPhotoDate().substring(0, 10).replace("-","."));
                holder.setText(R.id.tv_receipt_price, receiptBean.getTotal() + "");
                // A receipt row is checked only when its id is in the selected-id list.
                if (ids.contains(receiptBean.getId())) {
                    ((CheckBox) holder.getView(R.id.cb_receipt)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.cb_receipt)).setChecked(false);
                }
                break;
        }
        holder.addOnClickListener(R.id.lv_cb_receipt_title);
        holder.addOnClickListener(R.id.lv_cb_receipt);
        holder.addOnClickListener(R.id.rl_receipt_content);
    }

    /**
     * Keeps the caller's own list object and redraws every row, so the checkboxes match it.
     */
    public void setChooseReceiptIds(ArrayList<String> ids) {
        this.ids = ids;
        notifyDataSetChanged();
    }

    /**
     * Glide loads the image center-cropped and shows the default image while loading, when loading
     * fails and when the path is null.
     */
    private void setImageDrawable(ImageView img, String path, int defaultImgId) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop().placeholder(defaultImgId).error(defaultImgId).fallback(defaultImgId);
        Glide.with(mContext).load(path).apply(requestOptions).into(img);
    }
}
