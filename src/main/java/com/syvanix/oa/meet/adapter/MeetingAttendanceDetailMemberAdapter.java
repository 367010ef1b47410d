/*
 * Supplies rows for a grid or list of meeting conferees taken from a detail response, filling the
 * item_attendance_meeting_people layout with each conferee's portrait and username. The caller's
 * list is used as is, and updateUI swaps in a new list and triggers a redraw through
 * notifyDataSetChanged. A holder stored in each view's tag keeps the avatar and name views, so
 * recycled rows are filled without new lookups.
 */
package com.syvanix.oa.meet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeetingAttendanceDetailMemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The constructor overwrites this; getCount and getView read whichever list was passed in
     * last.
     */
    private List<AttendanceMeetingDetailResponse.ConfereesBean> staffBeanList = new ArrayList<>();

    public MeetingAttendanceDetailMemberAdapter(Context context, List<AttendanceMeetingDetailResponse.ConfereesBean> list) {
        mInflater = LayoutInflater.from(context);
        staffBeanList = list;
    }

    public void updateUI(List<AttendanceMeetingDetailResponse.ConfereesBean> list) {
        staffBeanList = list;
        // Without this call the widget would keep showing rows from the old list until something
        // else made it redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return staffBeanList.size();
    }

    @Override
    public AttendanceMeetingDetailResponse.ConfereesBean getItem(int i) {
        return staffBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the conferee, across
        // updateUI calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewTag itemViewTag;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_attendance_meeting_people, null);
            // Both views are looked up once per inflated view and reused through the tag on later
            // binds.
            itemViewTag = new ItemViewTag((CircleImageView) view.findViewById(R.id.grid_avatar),
                    (TextView) view.findViewById(R.id.grid_name));
            view.setTag(itemViewTag);
        } else {
            itemViewTag = (ItemViewTag) view.getTag();
        }
        AttendanceMeetingDetailResponse.ConfereesBean staffBean = getItem(i);
        // Every entry is drawn with a loaded portrait; no user ids are treated as action tiles
        // here.
        AvatarUtils.displayRongYunServerAvatar(itemViewTag.icon, staffBean.getPortraitUrl(), "");
        itemViewTag.name.setText(staffBean.getUsername());

        return view;
    }

    private static class ItemViewTag {
        private CircleImageView icon;
        private TextView name;

        public ItemViewTag(CircleImageView icon, TextView name) {
            this.icon = icon;
            this.name = name;
        }
    }
}
