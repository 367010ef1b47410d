/*
 * Feeds a grid of group member cells followed by optional action cells. Positions below the member
 * count are members, the position equal to it is the add cell, and the next position is the delete
 * cell. getCount decides how many of these trailing cells exist from the group type and the
 * creator flag. getView tells the cells apart by position alone.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

/**
 * 全部群成员的网格：所有成员，之后是"添加"格子，群主且成员多于一人时再加"删除"格子。
 * groupType 为 "1" 时只有群主有这两个格子，其他群类型只显示成员
 */
public class GroupGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImGroupMemberDtoListBean> mMemberList;
    private boolean mIsCreator;
    private int mAvatarSize;
    /**
     * Defaults to "0", which shows the action cells. setGroupType maps null or empty back to "0".
     */
    private String groupType = "0";

    public GroupGridViewAdapter(Context context, List<ImGroupMemberDtoListBean> list, boolean isCreator, int avatarSize) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMemberList = list;
        mIsCreator = isCreator;
        mAvatarSize = avatarSize;
    }

    public void setGroupType(String groupType) {
        this.groupType = TextUtils.isEmpty(groupType) ? "0" : groupType;
    }

    public void refreshMemberList(List<ImGroupMemberDtoListBean> list, boolean isCreator) {
        mMemberList = list;
        mIsCreator = isCreator;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's current list itself, not a copy.
     */
    public List<ImGroupMemberDtoListBean> getmMemberList() {
        return mMemberList;
    }

    private boolean showActions() {
        // "0" shows actions for everyone, "1" only for the creator, and any other type for nobody.
        return "0".equals(groupType) || ("1".equals(groupType) && mIsCreator);
    }

    @Override
    public int getCount() {
        if (!showActions()) {
            return mMemberList.size();
        }
        // For example, with 5 members a creator gets 7 cells (add and delete) and a non-creator
        // gets 6 (add only). A creator alone in the group gets 2, because delete needs more than
        // one member.
        return mMemberList.size() + (mIsCreator && mMemberList.size() > 1 ? 2 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Action cells have no data item and return null.
        return position < mMemberList.size() ? mMemberList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group, null);
        }
        CircleImageView icon = convertView.findViewById(R.id.grid_avatar);
        TextView name = convertView.findViewById(R.id.grid_name);
        ImageView deleteIcon = convertView.findViewById(R.id.grid_delete_icon);
        // Hidden on every bind because the cell view may be reused.
        deleteIcon.setVisibility(View.INVISIBLE);
        // The avatar size is reapplied every time, so recycled cells keep the size passed to the
        // constructor.
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = mAvatarSize;
        params.height = mAvatarSize;
        icon.setLayoutParams(params);
        if (position < mMemberList.size()) {
            ImGroupMemberDtoListBean info = mMemberList.get(position);
            name.setVisibility(View.VISIBLE);
            name.setText(info.getUserName());
            // An empty portrait uses the default head image instead of a remote load.
            if (TextUtils.isEmpty(info.getUserPortrait())) {
                icon.setImageResource(R.mipmap.ic_headimg_default_man);
            } else {
                AvatarUtils.displayRongYunServerAvatar(icon, info.getUserPortrait(), "");
            }
        } else if (position == mMemberList.size()) {
            icon.setImageResource(R.mipmap.chat_detail_add);
            // INVISIBLE rather than GONE keeps the name's space, so action cells stay aligned with
            // member cells.
            name.setVisibility(View.INVISIBLE);
        } else {
            icon.setImageResource(R.mipmap.chat_detail_del);
            name.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
