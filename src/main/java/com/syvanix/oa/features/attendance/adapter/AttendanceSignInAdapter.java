/*
 * Fills each sign-in detail row from an AttDayDetailsBean. It shows the address and time when they
 * are present, and uses the record's type to set the type label's visibility, the time colour and
 * the address visibility.
 */
package com.syvanix.oa.features.attendance.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.SignDayDetailBean;

public class AttendanceSignInAdapter extends BaseQuickAdapter<SignDayDetailBean.AttDayDetailsBean, BaseViewHolder> {
    public AttendanceSignInAdapter() {
        super(R.layout.item_attendance_sign_in);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignDayDetailBean.AttDayDetailsBean signDetailBean) {
        // Line breaks are removed so the address fits on one line; an empty or null address hides
        // the view.
        if (!TextUtils.isEmpty(signDetailBean.getAddr())) {
            holder.setVisible(R.id.tv_address,true);
            holder.setText(R.id.tv_address, signDetailBean.getAddr().replace("\n", ""));
        }else {
            holder.setVisible(R.id.tv_address,false);
        }
        // An empty time leaves the text that is already in the view.
        if (!TextUtils.isEmpty(signDetailBean.getTime())) {
            holder.setText(R.id.tv_time, signDetailBean.getTime());
        }
        TextView tvTime = holder.getView(R.id.tv_time);
        // The first bind caches the view's original text colours in a tag keyed by tv_time, and
        // every bind restores them, so the red set for type 2 does not stay on a recycled row.
        if (tvTime.getTag(R.id.tv_time) == null) {
            tvTime.setTag(R.id.tv_time, tvTime.getTextColors());
        }
        tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tv_time));
        switch (signDetailBean.getType()) {
            case 0:
                holder.setVisible(R.id.tv_type, false);
                break;
            case 1:
                holder.setVisible(R.id.tv_type, false);
                // Type 1 shows the address even when it is empty.
                holder.setVisible(R.id.tv_address,true);
                break;
            case 2:
                holder.setVisible(R.id.tv_type, true);
                holder.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.app_red));
                holder.getView(R.id.tv_address).setVisibility(View.GONE);
                break;
            default:
                holder.setVisible(R.id.tv_type, false);
                break;
        }
    }
}
