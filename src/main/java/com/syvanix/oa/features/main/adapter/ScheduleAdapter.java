/*
 * Lists schedule entries by theme, each with a time range built from its start and end times.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.utils.DateUtils;

public class ScheduleAdapter extends BaseQuickAdapter<ScheduleCalResponse.ScheduleVOBean, BaseViewHolder> {

    public ScheduleAdapter() {
        super(R.layout.item_home_schedule);
        openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleCalResponse.ScheduleVOBean item) {
        helper.setText(R.id.title, item.getTheme());
        // Both times are parsed as "yyyy-MM-dd HH:mm:ss", cut down to "HH:mm" and joined by "~",
        // giving for example "09:00~10:30".
        helper.setText(R.id.time, DateUtils.changeFormat(item.getStartTime(), "yyyy-MM-dd HH:mm:ss","HH:mm") + "~"
                + DateUtils.changeFormat(item.getEndTime(), "yyyy-MM-dd HH:mm:ss","HH:mm"));

    }
}
