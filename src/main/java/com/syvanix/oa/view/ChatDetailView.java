/*
 * Holds the views of the chat detail screen and shows or hides them according to chat type,
 * membership code and owner status. initModule must run after the children are inflated and before
 * any other method, because every other method uses the fields it fills. All click and
 * checked-change events go to the handlers passed in by the caller, and this class only adjusts
 * visibility, text and checked state.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.adapter.GroupMemberGridAdapter;
import com.syvanix.oa.features.im.view.GroupMemberGridView;
import com.syvanix.oa.utils.AvatarUtils;

import java.io.File;

public class ChatDetailView extends LinearLayout {

    private Context mContext;
    public OAToolBar mOAToolbar;
    private GroupMemberGridView mGridView;
    private Button mDelGroupBtn, mAddFriend;
    private TextView mGroupDesc, mMyName,mGroupName;
    private LinearLayout mGroupDescLL, mGroupNameLL,mGroupNumLL,mGroupChatRecordLL,mGroupChatDelLL, mGroupCodeLL,mMyNameLL, mTv_moreGroup,mDetailAddFriend;
    private RelativeLayout mGroupAvatarLL,mdisturb;
    private ImageView mIv_groupAvatar;

    private View mSplitLine1,mSplitLine2,mSplitLine3, mBlockLine, mSplitSpace;
    private RelativeLayout mBlockRl, translateOwnerRl, dismissGroupRl;
    private SwitchCompat mBlockBtn;
    public SwitchCompat mNoDisturbBtn;

    private ScrollView scrollView;

    /**
     * Only stores the context; child views are not looked up until initModule is called.
     */
    public ChatDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    public void initModule() {

        this.mOAToolbar = findViewById(R.id.toolbar);

        this.mGroupDescLL = findViewById(R.id.group_desc_ll);
        this.mGroupDesc = findViewById(R.id.chat_detail_group_desc);

        this.mGroupCodeLL = findViewById(R.id.group_barcode_ll);
        this.mSplitLine3 = findViewById(R.id.all_member_split_line3);

        this.mSplitLine1 = findViewById(R.id.all_member_split_line1);
        this.mSplitLine2 = findViewById(R.id.all_member_split_line2);
        // This second assignment replaces the all_member_split_line3 lookup above, so mSplitLine3
        // (used in setGroupOwnerViewVisibility) refers to view_line.
        this.mSplitLine3 = findViewById(R.id.view_line);
        this.mSplitSpace = findViewById(R.id.view_space);

        this.mGroupNameLL = findViewById(R.id.group_name_ll);
        this.mGroupAvatarLL = findViewById(R.id.rl_groupAvatar);
        this.translateOwnerRl = findViewById(R.id.translate_groupOwner_rl);

        this.dismissGroupRl = findViewById(R.id.dismiss_group_rl);
        this.mIv_groupAvatar = findViewById(R.id.iv_groupAvatar);
        this.mMyNameLL = findViewById(R.id.group_my_name_ll);
        this.mGroupNumLL = findViewById(R.id.group_num_ll);
        this.mGroupChatRecordLL = findViewById(R.id.group_chat_record_ll);
        this.mGroupChatDelLL = findViewById(R.id.group_chat_del_ll);

        this.mDelGroupBtn = findViewById(R.id.chat_detail_del_group);

        this.mGroupName = findViewById(R.id.chat_detail_group_name);
        this.mMyName = findViewById(R.id.chat_detail_my_name);
        this.mGridView = findViewById(R.id.chat_detail_group_gv);
        this.scrollView = findViewById(R.id.chat_detail_sv);
        this.mNoDisturbBtn = findViewById(R.id.no_disturb_slip_btn);
        this.mBlockRl = findViewById(R.id.block_rl);
        this.mBlockBtn = findViewById(R.id.block_slip_btn);
        this.mBlockLine = findViewById(R.id.block_split_line);
        this.mTv_moreGroup = findViewById(R.id.tv_moreGroup);
        this.mAddFriend = findViewById(R.id.chat_detail_add_friend);
        this.mDetailAddFriend = findViewById(R.id.detail_add_friend);
        this.mdisturb = findViewById(R.id.no_disturb_rl);
        mOAToolbar.setTitle(mContext.getString(R.string.chat_detail_title));

        // A transparent ColorDrawable as the selector hides the default highlight when a member
        // cell is pressed.
        mGridView.setSelector(new ColorDrawable(0));

    }


    public void setTopEqualStatusBarHeight() {
        BarUtils.addMarginTopEqualStatusBarHeight(mOAToolbar);
    }


    /**
     * One listener serves every row, so the handler must tell them apart by view id.
     * setOnClickListener also makes each view clickable, so calling this after
     * setGroupDetailViewVisibility turns the group-name row clickable again.
     */
    public void setListeners(OnClickListener l) {
        mGroupCodeLL.setOnClickListener(l);
        mGroupDescLL.setOnClickListener(l);
        mGroupNameLL.setOnClickListener(l);
        mGroupAvatarLL.setOnClickListener(l);
        mMyNameLL.setOnClickListener(l);
        mGroupNumLL.setOnClickListener(l);
        mGroupChatRecordLL.setOnClickListener(l);
        mGroupChatDelLL.setOnClickListener(l);
        mDelGroupBtn.setOnClickListener(l);
        mTv_moreGroup.setOnClickListener(l);
        mAddFriend.setOnClickListener(l);
        translateOwnerRl.setOnClickListener(l);
        dismissGroupRl.setOnClickListener(l);
    }

    public void setOnLeftClickListener(OAToolBar.OnLeftListener listener) {
        mOAToolbar.setOnLeftListener(listener);
    }

    /**
     * Both switches share one listener, which must check the CompoundButton it receives to know
     * which one changed.
     */
    public void setOnChangeListener(CompoundButton.OnCheckedChangeListener onChangeListener) {
        mNoDisturbBtn.setOnCheckedChangeListener(onChangeListener);
        mBlockBtn.setOnCheckedChangeListener(onChangeListener);
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        mGridView.setOnItemClickListener(itemListener);
    }

    public void setAdapter(GroupMemberGridAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    public void setGroupName(String name) {
        mGroupName.setText(name);
    }

    public void setMyName(String name) {
        mMyName.setText(name);
    }

    /**
     * Used for one-to-one chats. true shows the delete button and hides the add-friend row; false
     * does the reverse. Both cases hide the group-only rows and relabel the delete button, even
     * when it is hidden.
     */
    public void setSingleView(boolean isSingle) {
        if(isSingle) {
            mDelGroupBtn.setVisibility(VISIBLE);
            mDetailAddFriend.setVisibility(GONE);
        } else {
            mDetailAddFriend.setVisibility(VISIBLE);
            mDelGroupBtn.setVisibility(GONE);
        }
        mGroupNameLL.setVisibility(GONE);
        mGroupCodeLL.setVisibility(GONE);
        mGroupAvatarLL.setVisibility(GONE);
        mGroupNumLL.setVisibility(GONE);
        mMyNameLL.setVisibility(GONE);
        mDelGroupBtn.setText("删除好友");

    }

    /**
     * Unlike the boolean overload, this hides both action buttons and also the no-disturb row.
     */
    public void setSingleView() {
        mDetailAddFriend.setVisibility(GONE);
        mDelGroupBtn.setVisibility(GONE);
        mGroupNameLL.setVisibility(GONE);
        mGroupCodeLL.setVisibility(GONE);
        mGroupAvatarLL.setVisibility(GONE);
        mGroupNumLL.setVisibility(GONE);
        mMyNameLL.setVisibility(GONE);
        mdisturb.setVisibility(GONE);
        mDelGroupBtn.setText("删除好友");

    }

    public void updateGroupName(String name) {
        mGroupName.setText(name);
    }

    public GroupMemberGridView getGridView() {
        return mGridView;
    }

    public void setGroupDesc(String groupDesc){
        mGroupDesc.setText(groupDesc);
    }

    public void dismissAllMembersBtn() {
        mSplitLine1.setVisibility(GONE);
        mSplitLine2.setVisibility(GONE);
        mGroupDescLL.setVisibility(GONE);
    }

    /**
     * Only the value 1 turns the switch on. Because setChecked fires the checked-change listener
     * when the state changes, calling this after setOnChangeListener reaches the caller's handler.
     */
    public void initNoDisturb(int nodisturbFlag) {
        mNoDisturbBtn.setChecked(nodisturbFlag == 1);
    }

    public void setNoDisturbChecked(boolean isChecked) {
        mNoDisturbBtn.setChecked(isChecked);
    }

    /**
     * Makes the block row and its divider visible. Only forbidden == 1 turns the switch on, and
     * like initNoDisturb this can trigger the shared listener.
     */
    public void showBlockView(int forbidden) {
        mBlockRl.setVisibility(VISIBLE);
        mBlockLine.setVisibility(VISIBLE);
        mBlockBtn.setChecked(forbidden == 1);
    }

    public void setBlockChecked(boolean isChecked) {
        mBlockBtn.setChecked(isChecked);
    }

    public void isLoadMoreShow(boolean isVisible){
        if(isVisible){
            mTv_moreGroup.setVisibility(VISIBLE);
        }else {
            mTv_moreGroup.setVisibility(GONE);
        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
     * avatar view empty. A null file throws.
     */
    public void setGroupAvatar(File file){
        mIv_groupAvatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void setGroupAvatarByUrl(String url) {
        AvatarUtils.displayRongYunServerGroupAvatar(mIv_groupAvatar,url);
    }

    /**
     * isMember "0" is the only value that makes the group-name row clickable. "2" or "3" hide the
     * delete button, and any other value, including null, shows it.
     */
    public void setGroupDetailViewVisibility(String isMember){
        if("0".equals(isMember)){
            mGroupNameLL.setClickable(true);
        }else {
            mGroupNameLL.setClickable(false);
        }
        if("2".equals(isMember) || "3".equals(isMember)){
            mDelGroupBtn.setVisibility(GONE);
        }else {
            mDelGroupBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * For an owner, "0" shows the transfer-owner and dismiss rows with their divider and spacer,
     * and "1" shows only the dismiss row and spacer. Any other code leaves these views unchanged.
     * A non-owner always has all four hidden.
     */
    public void setGroupOwnerViewVisibility(String isMember, boolean isOwner) {
        if(isOwner) {
            if("0".equals(isMember)){
                mSplitSpace.setVisibility(VISIBLE);
                mSplitLine3.setVisibility(VISIBLE);
                translateOwnerRl.setVisibility(VISIBLE);
                dismissGroupRl.setVisibility(VISIBLE);
            }else if("1".equals(isMember)){
                mSplitSpace.setVisibility(VISIBLE);
                mSplitLine3.setVisibility(GONE);
                translateOwnerRl.setVisibility(GONE);
                dismissGroupRl.setVisibility(VISIBLE);
            }
        } else {
            mSplitSpace.setVisibility(GONE);
            mSplitLine3.setVisibility(GONE);
            translateOwnerRl.setVisibility(GONE);
            dismissGroupRl.setVisibility(GONE);
        }
    }

}
