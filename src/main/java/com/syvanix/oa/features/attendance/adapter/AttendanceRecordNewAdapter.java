/*
 * Binds one sign-in record per row: the address with line breaks removed, the time, and a
 * type-driven error mark and time colour.
 */
package com.syvanix.oa.features.attendance.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.LiteAttendanceRecordBean;

public class AttendanceRecordNewAdapter extends BaseQuickAdapter<LiteAttendanceRecordBean, BaseViewHolder> {


    public AttendanceRecordNewAdapter() {
        super(R.layout.item_attendance_sign_in);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiteAttendanceRecordBean item) {
        if (!TextUtils.isEmpty(item.getAddr())) {
            helper.setVisible(R.id.tv_address, true);
            helper.setText(R.id.tv_address, item.getAddr().replace("\n", ""));
        } else {
            helper.setVisible(R.id.tv_address, false);
        }

        // An empty time leaves tv_time unchanged, which on a recycled row is the previous item's
        // time.
        if (!TextUtils.isEmpty(item.getTime())) {
            helper.setText(R.id.tv_time, item.getTime());
        }
        // Type 1 forces the address visible even when it is empty, overriding the hide above. Type
        // 2 hides the address and turns the time red. Other types get the layout's time colour
        // back.
        TextView tvTime = helper.getView(R.id.tv_time);
        // The first bind of each view stores its original colours as a tag keyed by the tv_time
        // id. Every bind restores them, so a red time from a type 2 item does not carry over when
        // the view is recycled.
        if (tvTime.getTag(R.id.tv_time) == null) {
            tvTime.setTag(R.id.tv_time, tvTime.getTextColors());
        }
        tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tv_time));
        switch (item.getType()) {
            case 1:
                // 正常
                helper.setVisible(R.id.tv_type, false);
                helper.setVisible(R.id.tv_address, true);
                break;
            case 2:
                // 异常
                helper.setVisible(R.id.tv_type, true);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.app_red));
                helper.getView(R.id.tv_address).setVisibility(View.GONE);
                break;
            default:

                helper.setVisible(R.id.tv_type, false);
                break;
        }
    }
}
