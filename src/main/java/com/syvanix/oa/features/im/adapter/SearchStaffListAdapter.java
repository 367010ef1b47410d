/*
 * Backs a list of staff search results, one row per StaffBean showing "department-name" beside the
 * person's avatar. getCount caps the list at three rows unless the adapter was built with
 * isShowAll, and getView reads rows back through getItem. getView tolerates a null item by leaving
 * the row's old content in place.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

public class SearchStaffListAdapter extends BaseAdapter {

    private String mFilterString;
    private List<StaffBean> filterFriendList;
    private Context context;
    private boolean isShowAll;

    /**
     * The list is kept as passed in, not copied, so changes the caller makes to it show on the
     * next notify or redraw.
     */
    public SearchStaffListAdapter(List<StaffBean> filterFriendList, String filterString, Context context,boolean isShowAll) {
        this.filterFriendList = filterFriendList;
        this.mFilterString = filterString;
        this.context = context;
        this.isShowAll =isShowAll;
    }

    @Override
    public int getCount() {
        // Example: with 5 results this returns 5 when isShowAll is true and 3 when it is false,
        // while 2 results give 2 either way and a null list gives 0.
        if (filterFriendList != null && isShowAll) {
            return filterFriendList.size();
        } else if(filterFriendList!=null){
            return filterFriendList.size() > 3 ? 3: filterFriendList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (filterFriendList == null) {
            return null;
        }
        // Positions past the end give null instead of throwing; getView relies on this to skip
        // filling the row.
        if (position >= filterFriendList.size()) {
            return null;
        }
        return filterFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        StaffBean staffBean = (StaffBean) getItem(position);

        // A new row is inflated only when the ListView has no recycled view to offer, and its
        // child views are cached in a ViewHolder stored as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_filter_friend_list, null);
            holder.portraitImageView = view.findViewById(R.id.item_aiv_friend_image);
            holder.nameSingleTextView = view.findViewById(R.id.item_tv_friend_name_single);
            holder.noTextView = view.findViewById(R.id.item_tv_friend_no);
            // The number text view is made visible only when the row is first built and is never
            // filled here.
            holder.noTextView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null item leaves a recycled row showing whatever it held before.
        if (staffBean != null) {
            holder.nameSingleTextView.setVisibility(View.VISIBLE);
            // Example: department "Sales" and name "Li" display as "Sales-Li".
            holder.nameSingleTextView.setText(staffBean.getDeptName() + "-" + staffBean.name);

            AvatarUtils.displayServerAvatar(holder.portraitImageView, staffBean.getPortraitUrl(),
                    staffBean.getSex());
        }

        return view;
    }

    private static class ViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
        TextView noTextView;
    }
}
