/*
 * Supplies the cells of a group member grid: one cell per member up to a cap, then an add cell, an
 * optional delete cell for the creator, and blank padding cells. The list-taking constructor
 * stores the members and creator flag, derives the cap and calls initBlankItem. getCount and
 * getView then read mCurrentNum and mRestNum, which refreshMemberList recomputes after
 * setMemberList swaps the list. Avatars come from the portrait URI when present, otherwise from a
 * default picked through the local staff table.
 */
package com.syvanix.oa.features.rongyunim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongyunGroupMemberGridAdapter extends BaseAdapter {
    private static final String TAG = "GroupMemberGridAdapter";

    private List<UserInfo> mMemberList = new ArrayList<UserInfo>();
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean mIsCreator = false;
    /**
     * Indexed by the capped member count modulo five to give the number of padding cells; with the
     * add and delete slots this keeps getCount a multiple of five.
     */
    private int[] mRestArray = {3, 2, 1, 0, 4};
    private int mRestNum;
    private int mCurrentNum;
    private boolean mIsGroup;
    private String mTargetId;
    private String mTargetAppKey;
    private boolean mListType = true;
    private int maxGridItem;
    private int mAvatarSize;

    /**
     * Leaves mIsGroup false and the list empty, so getView returns inflated cells without binding
     * any member or button.
     */
    public RongyunGroupMemberGridAdapter(Context context, String targetId, String targetAppKey) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mTargetId = targetId;
        this.mTargetAppKey = targetAppKey;
    }

    public RongyunGroupMemberGridAdapter(Context context, List<UserInfo> memberList, boolean isCreator, int avatarSize) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mIsGroup = true;
        this.mMemberList = memberList;
        mCurrentNum = mMemberList.size();
        this.mIsCreator = isCreator;
        // 群主需多留一格给删除按钮
        maxGridItem = isCreator ? 18 : 19;
        this.mAvatarSize = avatarSize;

        initBlankItem();
    }

    public void initBlankItem() {
        if (mMemberList.size() > maxGridItem) {
            mCurrentNum = maxGridItem;
        } else {
            mCurrentNum = mMemberList.size();
        }

        Log.d("ChatDetailController", "notifyDataSetChanged==" + mCurrentNum);
        // Example: 7 members gives 7 % 5 = 2, so mRestNum = 1 and getCount returns 7 + 1 + 2 = 10.
        mRestNum = mRestArray[(mCurrentNum % 5)];
    }

    /**
     * Only swaps the reference; mCurrentNum and mRestNum stay as they were until refreshMemberList
     * runs.
     */
    public void setMemberList(List<UserInfo> memberList) {
        if (memberList != null)
            mMemberList = memberList;
    }


    /**
     * Same counting as initBlankItem, plus notifyDataSetChanged so the grid redraws with the new
     * counts.
     */
    public void refreshMemberList() {
        if (mMemberList.size() > maxGridItem) {
            mCurrentNum = maxGridItem;
        } else {
            mCurrentNum = mMemberList.size();
        }
        Log.d("ChatDetailController", "notifyDataSetChanged==" + mCurrentNum);
        mRestNum = mRestArray[(mCurrentNum % 5)];

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // When the count modulo five is 4 and there is no delete cell, the add cell alone
        // completes the row (4 members give 5 cells); otherwise both button slots plus padding are
        // counted (a creator with 4 members gets 4 + 4 + 2 = 10).
        if (mCurrentNum % 5 == 4 && !mIsCreator) {
            return mCurrentNum + 1;
        } else
            return mCurrentNum + mRestNum + 2;
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewTag viewTag;
        // Reuses convertView with its ItemViewTag, so the three child lookups happen only when a
        // cell is first inflated.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_group, null);
            viewTag = new ItemViewTag(
                    (CircleImageView) view.findViewById(R.id.grid_avatar),
                    (TextView) view.findViewById(R.id.grid_name),
                    (ImageView) view.findViewById(R.id.grid_delete_icon)
            );

            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ItemViewTag) view.getTag();
        }

        if (mIsGroup) {
            // Member cells are bound only below both the list size and the cap, so members past
            // the cap are not shown.
            if (position < mMemberList.size() && position < mCurrentNum) {

                UserInfo userInfo = mMemberList.get(position);

                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.VISIBLE);

                // Without a usable portrait path, the system administrator name gets the male
                // default; any other member is matched in the staff table.
                if (userInfo.getPortraitUri() == null || TextUtils.isEmpty((userInfo.getPortraitUri().getPath()))) {

                    if ("系统管理员".equals(userInfo.getName())) {
                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                    } else {


                        // Loads the whole staff table on each such bind; the male default is set
                        // first and stays if no staff userId equals the member's name.
                        List<StaffBean> oaContacts = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
                        if (oaContacts.size() > 0) {
                            viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                            for (int i = 0; i < oaContacts.size(); i++) {
                                StaffBean oaContact = oaContacts.get(i);
                                if (oaContact.getUserId() != null && oaContact.getUserId().equals(userInfo.getName())) {
                                    if ("男".equals(oaContact.getSex())) {
                                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                                    } else {
                                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_woman);
                                    }
                                    break;
                                }
                            }
                        } else {
                            viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                        }
                    }

                } else {
                    AvatarUtils.displayServerAvatar(viewTag.icon, userInfo.getPortraitUri().getPath(), "", true);
                }

                String name = userInfo.getName();

                viewTag.name.setText(name);
            }

            // From here the position decides the cell's role; the delete icon view stays hidden in
            // every case.
            viewTag.deleteIcon.setVisibility(View.INVISIBLE);

            if (position < mCurrentNum) {
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.VISIBLE);
            } else if (position == mCurrentNum) {
                viewTag.icon.setImageResource(R.mipmap.chat_detail_add);
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.INVISIBLE);

            } else if (position == mCurrentNum + 1) {
                // The delete cell appears only for a creator with more than one member; otherwise
                // the slot collapses with GONE.
                if (mIsCreator && mCurrentNum > 1) {
                    viewTag.icon.setImageResource(R.mipmap.chat_detail_del);
                    viewTag.icon.setVisibility(View.VISIBLE);
                    viewTag.name.setVisibility(View.INVISIBLE);
                } else {
                    viewTag.icon.setVisibility(View.GONE);
                    viewTag.name.setVisibility(View.GONE);
                }
            } else {
                // Padding cells keep their space but show nothing, so an image left from a
                // recycled member cell stays invisible.
                viewTag.icon.setVisibility(View.INVISIBLE);
                viewTag.name.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    private static class ItemViewTag {

        private CircleImageView icon;
        private ImageView deleteIcon;
        private TextView name;

        public ItemViewTag(CircleImageView iconImage, TextView nameText, ImageView deleteIcon) {
            this.icon = iconImage;
            this.deleteIcon = deleteIcon;
            this.name = nameText;
        }
    }

    /**
     * Only the flag changes; maxGridItem and mRestNum keep the values from construction or the
     * last refresh.
     */
    public void setCreator(boolean isCreator) {
        mIsCreator = isCreator;

        notifyDataSetChanged();
    }

    public List<UserInfo> getmMemberList() {
        return mMemberList;
    }

    public String getmTargetId() {
        return mTargetId;
    }
}
