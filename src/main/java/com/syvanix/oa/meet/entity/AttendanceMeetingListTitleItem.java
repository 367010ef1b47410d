package com.syvanix.oa.meet.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.meet.adapter.AttendanceMeetingListAdapter;

/**
 * 视频会议日期标题item，其下挂当天的会议item
 */
public class AttendanceMeetingListTitleItem extends AbstractExpandableItem<AttendanceMeetingListItem> implements MultiItemEntity {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The date header is the top level of the list.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Headers report TYPE_LEVEL_TITLE, the adapter's title layout.
     */
    @Override
    public int getItemType() {
        return AttendanceMeetingListAdapter.TYPE_LEVEL_TITLE;
    }
}
