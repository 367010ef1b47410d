package com.syvanix.oa.meet.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.bean.AttendanceMeetListBean;
import com.syvanix.oa.meet.adapter.AttendanceMeetingListAdapter;

/**
 * 视频会议item
 */
public class AttendanceMeetingListItem implements MultiItemEntity {

    private AttendanceMeetListBean.ListBean listBean;

    public AttendanceMeetListBean.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(AttendanceMeetListBean.ListBean listBean) {
        this.listBean = listBean;
    }


    /**
     * Every item reports TYPE_LEVEL_LIST. The multi-item adapter picks the row layout by this value.
     */
    @Override
    public int getItemType() {
        return AttendanceMeetingListAdapter.TYPE_LEVEL_LIST;
    }
}
