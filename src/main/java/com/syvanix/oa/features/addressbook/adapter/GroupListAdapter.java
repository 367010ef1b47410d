package com.syvanix.oa.features.addressbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.ljy.devring.image.support.GlideApp;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.im.utils.ViewHolder;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The user's groups, one row with the group's picture and name each. A tap opens the group chat;
 * when the list was opened to pick a group for forwarding or for a business card, the tap hands
 * the group back to the caller instead (extras "groupId", "groupName", and for a card the card's
 * "userName", "appKey" and "avatar").
 */
public class GroupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RongyunIMGroupResponse> mGroupList;
    private boolean mIsFromForward;
    private int mWidth;
    private boolean mIsBusinessCard;
    private String mUserName;
    private String mAppKey;
    private String mAvatarPath;
    private int mClickPosition = -1;

    public GroupListAdapter(Context context, List<RongyunIMGroupResponse> groupList, boolean isFromForward,
                            int width, boolean isBusinessCard, String userName, String appKey, String avatarPath) {
        mContext = context;
        mGroupList = groupList;
        mIsFromForward = isFromForward;
        mWidth = width;
        mIsBusinessCard = isBusinessCard;
        mUserName = userName;
        mAppKey = appKey;
        mAvatarPath = avatarPath;
    }

    /** The position of the row tapped last, or -1. */
    public int getClickPostition() {
        return mClickPosition;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false);
        }
        ImageView avatar = ViewHolder.get(convertView, R.id.iv_group_avatar);
        TextView name = ViewHolder.get(convertView, R.id.tv_group_name);
        RongyunIMGroupResponse group = mGroupList.get(position);
        // The name may use the row width left of the avatar and its margins.
        name.setMaxWidth(mWidth - SizeUtils.dp2px(90));
        name.setText(group.getGroupName());
        GlideApp.with(avatar).load(group.getGroupPortrait())
                .placeholder(R.mipmap.ic_headimg_default_group)
                .error(R.mipmap.ic_headimg_default_group)
                .into(avatar);
        convertView.setOnClickListener(v -> {
            mClickPosition = position;
            if ((mIsFromForward || mIsBusinessCard) && mContext instanceof Activity) {
                Intent data = new Intent();
                data.putExtra("groupId", group.getGroupId());
                data.putExtra("groupName", group.getGroupName());
                if (mIsBusinessCard) {
                    data.putExtra("userName", mUserName);
                    data.putExtra("appKey", mAppKey);
                    data.putExtra("avatar", mAvatarPath);
                }
                ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                ((Activity) mContext).finish();
            } else {
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP,
                        group.getGroupId(), group.getGroupName());
            }
        });
        return convertView;
    }
}
