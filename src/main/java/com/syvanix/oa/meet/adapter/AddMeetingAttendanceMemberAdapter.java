/*
 * Supplies rows for an attendee grid or list from a list of StaffBean, filling each row with the
 * person's avatar and name. Entries whose user id is "addFlag" or "moreFlag" get fixed add and
 * more icons instead of a loaded avatar, so callers can mix action tiles into the same list as
 * real people. updateUI swaps in a new list and asks the attached view to redraw.
 */
package com.syvanix.oa.meet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddMeetingAttendanceMemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, not a copy, so getCount and getView
     * read whatever that list holds when they run.
     */
    private List<StaffBean> staffBeanList = new ArrayList<>();

    public AddMeetingAttendanceMemberAdapter(Context context, List<StaffBean> list) {
        mInflater = LayoutInflater.from(context);
        staffBeanList = list;
    }

    public void updateUI(List<StaffBean> list) {
        // Swapping the reference alone would not refresh the widget; notifyDataSetChanged makes it
        // call getCount and getView again.
        staffBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return staffBeanList.size();
    }

    @Override
    public StaffBean getItem(int i) {
        return staffBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the person, across
        // updateUI calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewTag itemViewTag;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_attendance_meeting_people, null);
            // The holder kept in the view's tag lets a recycled view skip both findViewById
            // lookups.
            itemViewTag = new ItemViewTag((CircleImageView) view.findViewById(R.id.grid_avatar),
                    (TextView) view.findViewById(R.id.grid_name));
            view.setTag(itemViewTag);
        } else {
            itemViewTag = (ItemViewTag) view.getTag();
        }
        StaffBean staffBean = getItem(i);
        // Sentinel ids mark action tiles; their label text still comes from the bean's name.
        if ("addFlag".equals(staffBean.getUserId())) {
            itemViewTag.icon.setImageResource(R.mipmap.ic_meeting_attendance_add);
            itemViewTag.name.setText(staffBean.getName());
        } else if ("moreFlag".equals(staffBean.getUserId())) {
            itemViewTag.icon.setImageResource(R.mipmap.ic_meeting_attendance_more);
            itemViewTag.name.setText(staffBean.getName());
        } else {
            AvatarUtils.displayRongYunServerAvatar(itemViewTag.icon, staffBean.getPortraitUrl(), "");
            itemViewTag.name.setText(staffBean.getName());
        }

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
