/*
 * Feeds a grid of chat participants. In group mode it shows a capped number of members from the
 * supplied list, then an add cell, a delete cell and blank cells that pad the count to a multiple
 * of five. In private mode, with the default group type, it shows the other party and an add cell.
 * The group constructor and refreshMemberList derive mCurrentNum and mRestNum from the list, and
 * getCount and getView read those two values with groupType and mIsCreator to decide which cell
 * sits at each position. Member avatars come from the portrait URL, else from a default picked
 * through the local staff table.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunIMUtils;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberGridAdapter extends BaseAdapter {
    private static final String TAG = "GroupMemberGridAdapter";
    private Context mContext;

    private LayoutInflater mInflater;
    private List<ImGroupMemberDtoListBean> mMemberList = new ArrayList<ImGroupMemberDtoListBean>();
    /**
     * Number of member cells shown: the list size clipped to maxGridItem. The add cell sits at
     * this index and the delete cell right after it.
     */
    private int mCurrentNum;
    private int mAvatarSize;
    private boolean mIsCreator = false;
    /**
     * Blank cells appended after the add and delete cells so that, in group type "0", the total is
     * a multiple of five. It stays 0 in private mode.
     */
    private int mRestNum;
    /**
     * Member cap, set only in the group constructor and left at 0 in private mode.
     */
    private int maxGridItem;
    //是否是群聊天
    private boolean mIsGroup;
    //私聊时会话ID
    private String mTargetId;
    //按 mCurrentNum % 5 取对应的空白item数
    private int []mRestArray = {3,2,1,0,4};
    private boolean mListType = true;
    /**
     * Mirrors the group_others switch described in getCount. Any value other than "0" or "1" shows
     * members only.
     */
    private String groupType = "0";

    public GroupMemberGridAdapter(Context context, List<ImGroupMemberDtoListBean> list, boolean isCreator,int avatarSize){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIsGroup = true;
        mMemberList = list;
        mCurrentNum = mMemberList.size();
        mIsCreator = isCreator;
        // With 20 members a creator sees 18 member cells and anyone else sees 19.
        maxGridItem = isCreator ? 18 : 19;
        mAvatarSize = avatarSize;
        initBlankItem();

    }

    /**
     * 私聊会话使用
     */
    public GroupMemberGridAdapter(Context context,String targetId) {
        // The member list stays the empty default and mCurrentNum and mRestNum stay 0, so getCount
        // returns 0 + 0 + 2 = 2: the other party at position 0 and the add cell at position 1.
        mContext = context;
        mIsGroup = false;
        mInflater = LayoutInflater.from(mContext);
        mTargetId = targetId;
    }

    /**
     * Clips the member count and looks up its padding. For example, 7 members give 7 % 5 = 2 and
     * mRestArray[2] = 1, so getCount later returns 7 + 1 + 2 = 10.
     */
    public void initBlankItem() {
        if (mMemberList.size()>maxGridItem){
            mCurrentNum = maxGridItem;
        }else {
            mCurrentNum = mMemberList.size();
        }
        this.mRestNum = mRestArray[mCurrentNum % 5];
    }

    /**
     * Swaps the list without recomputing mCurrentNum or redrawing; refreshMemberList has to
     * follow. A null list is ignored and the old one kept.
     */
    public void setMemberList(List<ImGroupMemberDtoListBean> list){
        if (list != null){
            mMemberList = list;
        }
    }

    /**
     * Null or empty input falls back to "0". The new value only shows after the next redraw.
     */
    public void setGroupType(String groupType){
        if (TextUtils.isEmpty(groupType)){
            this.groupType = "0";
        }else {
            this.groupType = groupType;
        }
    }

    /**
     * Same clipping and padding as initBlankItem, then redraws. For example, 25 members for a
     * non-creator clip to 19, and 19 % 5 = 4 picks 4 blank cells.
     */
    public void refreshMemberList(){
        if (mMemberList.size()>maxGridItem){
            mCurrentNum = maxGridItem;
        }else {
            mCurrentNum = mMemberList.size();
        }
        this.mRestNum = mRestArray[mCurrentNum % 5];
        Log.d("ChatDetailController","notifyDataSetChanged=="+mRestNum);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //group_others: 管理员_群加减人开关
        //  1：是 - 只有群主（管理员）可以加减人
        //  0：否 - 所有用户都可以加减人
        if ("0".equals(groupType)){
            // Here only the add cell is appended: 4 members for a non-creator give 5 cells,
            // already a multiple of five, with no delete cell.
            if (mCurrentNum % 5 == 4 && !mIsCreator){
                return mCurrentNum + 1;
            }else {
                // Members, add, delete and padding. mRestArray makes n + rest + 2 a multiple of
                // five for every n % 5; for example, 4 members for a creator give 4 + 4 + 2 = 10.
                return mCurrentNum + mRestNum + 2;
            }
        } else if ("1".equals(groupType)) {
            // Only the creator gets the add and delete cells, and no padding is added in this
            // mode.
            if (mIsCreator){
                return mCurrentNum + 2;
            }else {
                return mCurrentNum;
            }

        }else {
            return mCurrentNum;
        }

    }

    @Override
    public Object getItem(int position) {
        // Valid only for member positions below the list size, since the add, delete and blank
        // positions lie past the list.
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ItemViewTag viewTag ;

        // A recycled view keeps its previous image, text and visibility, so each branch below sets
        // the state it relies on.
        if (convertView == null) {
            // 绑定布局
            convertView = mInflater.inflate(R.layout.item_group, null);
            // 初始化一个封装控件的类
            viewTag = new ItemViewTag((CircleImageView) convertView.findViewById(R.id.grid_avatar),
                    (TextView) convertView.findViewById(R.id.grid_name),
                    (ImageView) convertView.findViewById(R.id.grid_delete_icon)
            );
            convertView.setTag(viewTag);
        } else {
            // 取出布局
            viewTag = (ItemViewTag) convertView.getTag();
        }
        if (mIsGroup) {

            // Both bounds matter. mCurrentNum is smaller than the list when clipped, and after
            // setMemberList the list can be shorter than mCurrentNum until refreshMemberList runs.
            if (position < mMemberList.size() && position < mCurrentNum) {
                ImGroupMemberDtoListBean info = mMemberList.get(position);
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.VISIBLE);
                //设置群成员头像
                viewTag.icon.setImageResource(R.mipmap.ic_work_app_default);
                // The neutral default set just above stays when no staff row matches the member's
                // user id.
                if (!TextUtils.isEmpty(info.getUserPortrait())) {
                    AvatarUtils.displayRongYunServerAvatar(viewTag.icon,info.getUserPortrait(),"");
                }else {
                    // A member with this exact user name skips the staff lookup and gets the male
                    // default.
                    boolean isSysUser = "系统管理员".equals(info.getUserName());
                    if (isSysUser){
                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                    }else {
                        // Loads every staff row on each bind and scans for the member's user id.
                        // Rows with a null id are skipped, and the first match picks the male
                        // image when sex is "男" and the female image otherwise.
                        List<StaffBean> staffList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                .list();
                        if (staffList.size() > 0){
                            for (int index = 0; index < staffList.size(); index++) {
                                StaffBean staffBean = staffList.get(index);
                                if (staffBean.getUserId() == null){
                                    continue;
                                }
                                if (staffBean.getUserId().equals(info.getUserId())) {
                                    if ("男".equals(staffBean.getSex())) {
                                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                                    } else {
                                        viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_woman);
                                    }
                                    break;
                                }
                            }
                        }else {
                            // An empty staff table falls back to the male default.
                            viewTag.icon.setImageResource(R.mipmap.ic_headimg_default_man);
                        }


                    }

                }
                //设置用户名
                viewTag.name.setText(info.getUserName());
            }

            // The delete badge is hidden on every bind, whatever the position.
            viewTag.deleteIcon.setVisibility(View.INVISIBLE);
            if (position < mCurrentNum) {
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.VISIBLE);
            } else if (position == mCurrentNum) {
                // The cell right after the last member is the add button.
                viewTag.icon.setImageResource(R.mipmap.chat_detail_add);
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.INVISIBLE);
            } else if (position == mCurrentNum + 1) {
                // The delete cell appears only for the creator with more than one member shown.
                // Otherwise it is GONE but still counted by getCount.
                if (mIsCreator && mCurrentNum > 1) {
                    viewTag.icon.setImageResource(R.mipmap.chat_detail_del);
                    viewTag.icon.setVisibility(View.VISIBLE);
                    viewTag.name.setVisibility(View.INVISIBLE);
                } else {
                    viewTag.icon.setVisibility(View.GONE);
                    viewTag.name.setVisibility(View.GONE);
                }
            } else {
                // Padding positions keep their space in the grid but show nothing; the recycled
                // image and text are only hidden.
                viewTag.icon.setVisibility(View.INVISIBLE);
                viewTag.name.setVisibility(View.INVISIBLE);
            }
        } else {
            // Position 0 is the other party. Its image and name come from RongUserInfoManager's
            // cache when present, and otherwise RongYunIMUtils loads them by target id.
            if (position == 0) {
                if (!TextUtils.isEmpty(mTargetId)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
                    if (userInfo != null) {
                        // A null portrait URI loads an empty string, which ends on the error
                        // image, the male default.
                        Glide.with(mContext)
                                .load((userInfo.getPortraitUri() != null ? userInfo.getPortraitUri() : "").toString())
                                .placeholder(R.mipmap.ic_headimg_default_man)
                                .error(R.mipmap.ic_headimg_default_man)
                                .into(viewTag.icon);
                    }else {
                        RongYunIMUtils.displayRongYunImage(mContext,mTargetId,viewTag.icon);
                    }
                }
                // Unlike the image lookup above, the name lookup also runs when mTargetId is
                // empty.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
                if (userInfo != null) {
                    viewTag.name.setText(userInfo.getName());
                }else {
                    RongYunIMUtils.displayRongYunName(mContext,mTargetId,viewTag.name);
                }
                viewTag.icon.setVisibility(View.VISIBLE);
                viewTag.name.setVisibility(View.VISIBLE);

            } else {
                // Every position after 0 is the add cell, except for target ids containing "_sv_",
                // which get no add cell.
                if (mTargetId.contains("_sv_")){
                    viewTag.name.setVisibility(View.GONE);
                    viewTag.icon.setVisibility(View.GONE);
                }else {
                    viewTag.icon.setImageResource(R.mipmap.chat_detail_add);
                    viewTag.icon.setVisibility(View.VISIBLE);
                    viewTag.name.setVisibility(View.INVISIBLE);
                }
            }
        }
            return convertView;

    }


    /**
     * Only flips the flag and redraws. getCount and getView read mIsCreator directly, while
     * maxGridItem and mCurrentNum keep their earlier values.
     */
    public void setCreator(boolean isCreator) {
        this.mIsCreator = isCreator;
        notifyDataSetChanged();
    }

    private static class ItemViewTag {
        private CircleImageView icon;
        private ImageView deleteIcon;
        private TextView name;

        public ItemViewTag(CircleImageView icon, TextView name, ImageView deleteIcon) {
            this.icon = icon;
            this.deleteIcon = deleteIcon;
            this.name = name;
        }
    }

    /**
     * Returns the list the adapter renders, not a copy.
     */
    public List<ImGroupMemberDtoListBean> getmMemberList() {
        return mMemberList;
    }
    public String getmTargetId() {
        return mTargetId;
    }
}
