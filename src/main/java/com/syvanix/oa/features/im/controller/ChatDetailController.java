/*
 * Drives the chat-details screen for a group or private conversation: it fills a ChatDetailView
 * and its member grid, and answers taps on the grid, the setting rows and the do-not-disturb
 * switch. initData (or reInitData) reads the target id and conversation type from the activity's
 * intent, shows any group and member rows cached in greenDAO, and then calls getGroupDataByNet,
 * which rewrites the cache, the member list and the grid from the server reply. The member list,
 * the creator flag, the group type, the grid cap and the shown-member count are shared fields, set
 * by these loaders and read by the click handlers. Because of this, one of the init methods must
 * run before the click handlers or the add-member flow can act on a valid targetId and adapter.
 * Quitting, dismissing, adding members and clearing history each send a DevRing request bound to
 * the activity's lifetime, then update the Rong IM SDK, the local database and the screen in the
 * callback.
 */
package com.syvanix.oa.features.im.controller;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.request.RongyunQuitGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.IMBarCodeEntity;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.activity.ChatDetailActivity;
import com.syvanix.oa.features.im.activity.GroupAvatarActivity;
import com.syvanix.oa.features.im.activity.GroupGridViewActivity;
import com.syvanix.oa.features.im.activity.MembersInChatActivity;
import com.syvanix.oa.features.im.adapter.GroupMemberGridAdapter;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.relationship.group.activity.GroupQrCodeActivity;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.ChatDetailView;
import com.syvanix.oa.view.dialog.DialogCommon;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 聊天界面左上角人像右侧聊天界面的总控制器
 */

public class ChatDetailController implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final int ADD_A_MEMBER_TO_GRIDVIEW = 2049;
    private static final int ADD_MEMBERS_TO_GRIDVIEW = 2048;

    /**
     * Holds the widgets this controller fills: toolbar, name, description, avatar, grid, load-more
     * entry and the do-not-disturb switch.
     */
    private ChatDetailView mChatDetailView;
    /**
     * The activity serves as Context, as the source of the intent extras, as the lifecycle that
     * DevRing requests are bound to, and as the target of startActivity, startActivityForResult
     * and finish.
     */
    private ChatDetailActivity mContext;

    /**
     * Replaced by a database query in initData, reInitData and refreshMemberList, and cleared and
     * refilled in place by getGroupDataByNet. The adapter receives this same reference through
     * setMemberList and its constructor, so changes made here and changes made through the adapter
     * refer to one list object.
     */
    private List<ImGroupMemberDtoListBean> mMemberInfoList = new ArrayList<ImGroupMemberDtoListBean>();
    private GroupMemberGridAdapter mGridAdapter;
    private Dialog mDialog;
    /**
     * Raw int from the intent extra "type", compared against ConversationType.getValue(). It
     * defaults to the PRIVATE value when the extra is absent.
     */
    private int chatTypeValue;
    /**
     * 标识当前显示的成员数
     */
    private int mCurrentNum;
    /**
     * Filled from RongIM.getCurrentUserId(), so it holds the signed-in user's IM id and not a
     * display name. getGroupDataByNet compares the group owner against it.
     */
    private String mMyUsername;
    private int[] mRestArray = {2, 1, 0, 3};
    /**
     * Set true only when the intent type is GROUP. It chooses the branch in the quit dialog, in
     * grid taps, in addMembersToGroup and in the do-not-disturb toggle.
     */
    private boolean mIsGroup = false;
    /**
     * Last known notification status of the conversation. It starts as NOTIFY until getNoDisturb
     * or a successful toggle overwrites it, and the toggle handler sends a request only when the
     * switch disagrees with this value.
     */
    private Conversation.ConversationNotificationStatus mConversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
    /**
     * Whether the current user owns the group. It selects the grid cap, the quit flow and whether
     * the grid's remove cell opens the member picker.
     */
    private boolean mIsCreator = false;


    private String mGroupName;
    private String mGroupDesc;
    private int mAvatarSize;
    private int mWidth;
    /**
     * Group kind as a string. The inline comments mark "0" as an ordinary group and "1" as a team
     * group, and an empty server value is normalised to "0". In private chats it keeps its initial
     * "0", which lets the grid's add cell work there too.
     */
    private String groupType="0";
    /**
     * Conversation target from the intent extra "targetId": the group id in group mode, the other
     * user's id in private mode. reInitData and getNoDisturb reload it from the intent when it is
     * empty or null.
     */
    String targetId;

    /**
     * Grid caps: a creator sees at most 18 members and others at most 19 before the load-more
     * entry appears. For example, 20 members gives a creator 18 shown cells with load-more
     * visible, while 19 members gives a non-creator 19 cells with load-more hidden.
     */
    public static final int CREATOR_MEM_COUNT = 18;
    public static final int NOT_CREATOR_MEM_COUNT = 19;
    /**
     * Changed only by the clear-history confirm handler, which maps chatTypeValue onto PRIVATE or
     * GROUP just before the remote and local clearing calls.
     */
    Conversation.ConversationType conversationType=Conversation.ConversationType.PRIVATE;

    /**
     * Shared by deleteAndExit, addMembersToGroup and the dismiss flow. Each operation assigns a
     * new dialog here, so callbacks dismiss whichever dialog is current, and a null check plus
     * isShowing is used where the flow may not have created one.
     */
    private Dialog mLoadingDialog = null;
    /**
     * The starting value 40 applies only until a group is loaded. After that every loader sets it
     * to CREATOR_MEM_COUNT or NOT_CREATOR_MEM_COUNT before building the adapter.
     */
    private int maxGridItem=40;

    /**
     * Group portrait URL, empty until a group is loaded. It is passed to GroupAvatarActivity and
     * exposed through getGroupIamgeUrl.
     */
    private String groupImageUrl="";

    /**
     * Group record read from greenDAO by the init methods and replaced by a newly built record in
     * getGroupDataByNet. The barcode row and team-group member adds read its type and id.
     */
    private RongyunIMGroupResponse rongyunIMGroupResponse;

    private Handler upDateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!mContext.isFinishing()) {
                int what = msg.what;
            }
        }
    };

    /**
     * Only stores references. avatarSize is forwarded to the grid adapter, and width sizes the
     * centred dialogs at 80 percent: a width of 1080 gives a dialog 864 pixels wide.
     */
    public ChatDetailController(ChatDetailView chatDetailView, ChatDetailActivity context, int avatarSize,int width) {
        mChatDetailView = chatDetailView;
        mContext = context;
        mAvatarSize=avatarSize;
        mWidth =width;
    }

    /**
     * Group mode first tries the local cache and falls back to the network. Private mode shows a
     * single peer cell and hides the all-members and load-more controls. Both early returns in the
     * group branch leave the method before the toolbar's left listener is attached at the end.
     */
    public void initData() {
        Intent intent = mContext.getIntent();
        targetId = intent.getStringExtra("targetId");
        // When the caller passes no "type" extra, the screen is treated as a private chat.
        chatTypeValue = intent.getIntExtra("type", Conversation.ConversationType.PRIVATE.getValue());
        LogUtils.d("targetId", targetId);

        mMyUsername = RongIM.getInstance().getCurrentUserId();

        if (chatTypeValue == Conversation.ConversationType.GROUP.getValue()) {

            mChatDetailView.mOAToolbar.setTitle("群组信息");
            mIsGroup = true;
            try {
                // greenDAO's unique() returns null when no row matches and throws when several do.
                // Any exception is logged, and the field then keeps its earlier value, which is
                // null on a first call.
                rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().
                        where(RongyunIMGroupResponseDao.Properties.GroupId.eq(targetId)).unique();
            }catch (Exception e){
                LogUtils.d("Exception",e.toString());
            }

            // list() yields an empty list when nothing is cached for this group, and the next
            // check treats that like an absent group.
            this.mMemberInfoList =  DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().
                    where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(targetId)).list();
            // If either the group row or its member rows are absent, nothing is drawn yet. The
            // network callback fills the whole screen and builds the adapter, so until it returns
            // getAdapter gives null.
            if (null==rongyunIMGroupResponse){
                getGroupDataByNet();
                return;
            }else if (mMemberInfoList==null||mMemberInfoList.isEmpty()){
                getGroupDataByNet();
                return;
            }
            else {
                mGroupName = rongyunIMGroupResponse.getGroupName();
                mGroupDesc = rongyunIMGroupResponse.getGroupMark();
                // An empty name shows the localized placeholder on screen but is not pushed to the
                // activity, so the activity keeps whatever name it had. The description below
                // follows the same rule.
                if (TextUtils.isEmpty(mGroupName)) {
                    String unnamed = mContext.getString(R.string.unnamed);
                    mChatDetailView.setGroupName(unnamed);
                } else {
                    mChatDetailView.setGroupName(mGroupName);
                    mContext.setGroupName(mGroupName);
                }
                if (TextUtils.isEmpty(mGroupDesc)) {
                    String undesc = mContext.getString(R.string.undesc);
                    mChatDetailView.setGroupDesc(undesc);
                } else {
                    mChatDetailView.setGroupDesc(mGroupDesc);
                    mContext.setGroupDesc(mGroupDesc);
                }
                // Ownership here is decided by the IM id from DataManager, with a null guard on
                // the owner field.
                if (null!=rongyunIMGroupResponse.getGroupOwner()&&rongyunIMGroupResponse.getGroupOwner().equals(DataManager.getIMUserId()))
                    mIsCreator=true;
                // The cap must be set before initAdapter, because initAdapter uses it to derive
                // mCurrentNum.
                maxGridItem=(mIsCreator?CREATOR_MEM_COUNT:NOT_CREATOR_MEM_COUNT);
                // Builds a new adapter over mMemberInfoList with the creator flag as it stands
                // now, and installs it on the grid.
                initAdapter();
                groupImageUrl =rongyunIMGroupResponse.getGroupPortrait();
                LogUtils.d("groupImageUrl is ",groupImageUrl);
                mChatDetailView.setGroupAvatarByUrl(groupImageUrl);
                groupType=rongyunIMGroupResponse.getGroupType();
                // A null or empty type from the cache becomes "0" so that the string comparisons
                // elsewhere take the ordinary-group path.
                if (TextUtils.isEmpty(rongyunIMGroupResponse.getGroupType()))
                    groupType="0";
                mChatDetailView.setGroupDetailViewVisibility(groupType);
                mGridAdapter.setGroupType(groupType);
                mGridAdapter.setMemberList(mMemberInfoList);
                mGridAdapter.refreshMemberList();

                mChatDetailView.setGroupOwnerViewVisibility(groupType,mIsCreator);
                mChatDetailView.setMyName(mMyUsername);
                // Always true here, because initAdapter has just assigned the adapter. The same
                // guard in getGroupDataByNet does matter.
                if(mGridAdapter != null) {
                    mGridAdapter.setCreator(mIsCreator);
                }
                // Load-more appears only when the full list is longer than the cap. For example,
                // 19 members with a creator cap of 18 shows it, and 18 members does not.
                if(mMemberInfoList.size() > maxGridItem) {
                    mChatDetailView.isLoadMoreShow(true);
                } else {
                    mChatDetailView.isLoadMoreShow(false);
                }
                // Even after a cache hit the server is queried, so the cached view is shown first
                // and then overwritten by fresh data.
                getGroupDataByNet();
            }
        } else {
            mChatDetailView.mOAToolbar.setTitle("聊天设置");
            // With one shown cell, grid position 0 is the peer and position 1 is the add cell.
            // onItemClick relies on this count.
            mCurrentNum = 1;
            //不显示成员
            mGridAdapter = new GroupMemberGridAdapter(mContext, targetId);
            mChatDetailView.setAdapter(mGridAdapter);
            mChatDetailView.setSingleView();
            mChatDetailView.dismissAllMembersBtn();
            mChatDetailView.isLoadMoreShow(false);
        }

        // Toolbar back arrow delegates to the activity's normal back handling.
        mChatDetailView.mOAToolbar.setOnLeftListener(() -> mContext.onBackPressed());
    }



    /**
     * Reloads the screen after returning from another page. Unlike initData, it reuses an existing
     * targetId, returns silently when no id is available, has no private-chat branch, and has no
     * early return after starting a network fetch.
     */
    public void reInitData(){

        // The intent is read again only when targetId has not been set, so a target chosen earlier
        // survives the reload.
        if (TextUtils.isEmpty(targetId)) {
            Intent intent = mContext.getIntent();
            targetId = intent.getStringExtra("targetId");
            chatTypeValue = intent.getIntExtra("type", Conversation.ConversationType.PRIVATE.getValue());
        }
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        LogUtils.d("targetId", targetId);
        mMyUsername = RongIM.getInstance().getCurrentUserId();

        if (chatTypeValue == Conversation.ConversationType.GROUP.getValue()) {
            mChatDetailView.mOAToolbar.setTitle("群组信息");
            mIsGroup = true;

            try {
                rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().
                        where(RongyunIMGroupResponseDao.Properties.GroupId.eq(targetId)).unique();
            }catch (Exception e){
                LogUtils.d("Exception",e.toString());
            }

            this.mMemberInfoList =  DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().
                    where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(targetId)).list();
            // On a cache miss only the network fetch runs, and its callback redraws everything.
            if (null==rongyunIMGroupResponse){
                getGroupDataByNet();
            }else if (mMemberInfoList==null||mMemberInfoList.isEmpty()){
                getGroupDataByNet();
            }
            else {
                mGroupName = rongyunIMGroupResponse.getGroupName();
                mGroupDesc = rongyunIMGroupResponse.getGroupMark();
                if (TextUtils.isEmpty(mGroupName)) {
                    String unnamed = mContext.getString(R.string.unnamed);
                    mChatDetailView.setGroupName(unnamed);
                } else {
                    mChatDetailView.setGroupName(mGroupName);
                    mContext.setGroupName(mGroupName);
                }
                if (TextUtils.isEmpty(mGroupDesc)) {
                    String undesc = mContext.getString(R.string.undesc);
                    mChatDetailView.setGroupDesc(undesc);
                } else {
                    mChatDetailView.setGroupDesc(mGroupDesc);
                    mContext.setGroupDesc(mGroupDesc);
                }
                groupImageUrl =rongyunIMGroupResponse.getGroupPortrait();
                LogUtils.d("groupImageUrl is ",groupImageUrl);
                mChatDetailView.setGroupAvatarByUrl(groupImageUrl);
                // initAdapter runs here before mIsCreator and maxGridItem are recomputed below, so
                // mCurrentNum comes from the values of the previous load. setCreator below then
                // updates the adapter's flag.
                initAdapter();
                groupType=rongyunIMGroupResponse.getGroupType();
                if (TextUtils.isEmpty(rongyunIMGroupResponse.getGroupType()))
                    groupType="0";
                mChatDetailView.setGroupDetailViewVisibility(groupType);
                mGridAdapter.setGroupType(groupType);
                mGridAdapter.setMemberList(mMemberInfoList);
                mGridAdapter.refreshMemberList();
                // Ownership is compared with the IM id from DataManager. Unlike initData, both
                // branches set the flag, so a lost ownership is reflected.
                if (rongyunIMGroupResponse.getGroupOwner().equals(DataManager.getIMUserId()))
                    mIsCreator=true;
                else
                    mIsCreator=false;
                maxGridItem=(mIsCreator?CREATOR_MEM_COUNT:NOT_CREATOR_MEM_COUNT);
                mChatDetailView.setMyName(mMyUsername);
                mChatDetailView.setGroupOwnerViewVisibility(groupType,mIsCreator);
                if(mGridAdapter != null) {
                    mGridAdapter.setCreator(mIsCreator);
                }
                if(mMemberInfoList.size() > maxGridItem) {
                    mChatDetailView.isLoadMoreShow(true);
                } else {
                    mChatDetailView.isLoadMoreShow(false);
                }
                getGroupDataByNet();
            }
        }
    }

    /**
     * Fetches the group from the server by targetId. On code "200" with data, it updates Rong's
     * group cache, the header views, the member list and the local database, then rebuilds the
     * adapter. On "202" with the message 群组不存在 it only deletes the local group row. Other codes
     * and errors add nothing beyond the AuthObserver base behaviour. The request is bound to the
     * activity's destroy event.
     */
    private void getGroupDataByNet() {
        DevRing.httpManager()
                .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                .getRongyunIMGroupInfo(targetId)
                        , new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                            @Override
                            public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                                super.onResult(response);
                                // The screen updates only for a "200" code with data.
                                if ("200".equals(response.getCode())) {
                                    if (response.getData() != null) {
                                        //APP始终使用网络端返回的群头像
                                        String groupName = response.getData().getGroupName();
                                        String groupHead = response.getData().getGroupPortrait();

                                        // Rong's cached group info is refreshed so that
                                        // conversation titles and avatars elsewhere use the
                                        // server's name and portrait. A null portrait string
                                        // becomes a null Uri instead of being parsed.
                                        Group group = new Group(targetId, groupName, groupHead == null ? null : Uri.parse(groupHead));
                                        RongIM.getInstance().refreshGroupInfoCache(group);

                                        mGroupName = groupName;
                                        mGroupDesc=response.getData().getGroupMark();
                                        if (TextUtils.isEmpty(mGroupName)) {
                                            String unnamed = mContext.getString(R.string.unnamed);
                                            mChatDetailView.setGroupName(unnamed);
                                        } else {
                                            mChatDetailView.setGroupName(mGroupName);
                                            mContext.setGroupName(mGroupName);
                                        }

                                        if (TextUtils.isEmpty(mGroupDesc)) {
                                            String undesc = mContext.getString(R.string.undesc);
                                            mChatDetailView.setGroupDesc(undesc);
                                        } else {
                                            mChatDetailView.setGroupDesc(mGroupDesc);
                                            mContext.setGroupDesc(mGroupDesc);
                                        }

                                        groupImageUrl = response.getData().getGroupPortrait();
                                        mChatDetailView.setGroupAvatarByUrl(groupImageUrl);
                                        // The list is emptied in place and rebuilt from the reply,
                                        // so the adapter still holding this reference sees the new
                                        // members. Each member is also written to the database
                                        // through DBUtils.saveGroupMember.
                                        mMemberInfoList.clear();
                                        for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean imGroupMemberDtoList : response.getData().getImGroupMemberDtoList()) {
                                            ImGroupMemberDtoListBean bean=new ImGroupMemberDtoListBean();
                                            bean.setGroupId(imGroupMemberDtoList.getGroupId());
                                            bean.setUserId(imGroupMemberDtoList.getUserId());
                                            bean.setUserName(imGroupMemberDtoList.getUserName());
                                            bean.setUserPortrait(imGroupMemberDtoList.getUserPortrait());
                                            DBUtils.saveGroupMember(bean);
                                            mMemberInfoList.add(bean);
                                        }
                                        // A new record replaces the cached one and is persisted,
                                        // so the next initData finds both the group row and its
                                        // member rows and takes the cached path.
                                        rongyunIMGroupResponse=new RongyunIMGroupResponse();
                                        rongyunIMGroupResponse.setGroupId(response.getData().getGroupId());
                                        rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                                        rongyunIMGroupResponse.setGroupName(response.getData().getGroupName());
                                        rongyunIMGroupResponse.setGroupOwner(response.getData().getGroupOwner());
                                        rongyunIMGroupResponse.setCreateTime(response.getData().getCreateTime());
                                        rongyunIMGroupResponse.setUpdateTime(response.getData().getUpdateTime());
                                        rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());
                                        rongyunIMGroupResponse.setGroupType(response.getData().getGroupType());
                                        DBUtils.saveGroup(rongyunIMGroupResponse);

                                        // Here ownership is compared with the Rong current user id
                                        // in mMyUsername, whereas the cached paths compare with
                                        // DataManager.getIMUserId().
                                        if (response.getData().getGroupOwner().equals(mMyUsername)) {
                                            mIsCreator=true;
                                        } else {
                                            mIsCreator=false;
                                        }
                                        mChatDetailView.setMyName(mMyUsername);
                                        // This updates the adapter that is about to be replaced.
                                        // The new adapter built by initAdapter receives mIsCreator
                                        // through its constructor.
                                        if(mGridAdapter!=null) {
                                            mGridAdapter.setCreator(mIsCreator);
                                        }

                                        // Same order as initData: the cap first, then initAdapter,
                                        // which derives mCurrentNum as the smaller of the member
                                        // count and the cap.
                                        maxGridItem=(mIsCreator?CREATOR_MEM_COUNT:NOT_CREATOR_MEM_COUNT);
                                        initAdapter();
                                        groupType = rongyunIMGroupResponse.getGroupType();
                                        if (TextUtils.isEmpty(rongyunIMGroupResponse.getGroupType()))
                                            groupType = "0";
                                        mChatDetailView.setGroupOwnerViewVisibility(groupType,mIsCreator);

                                        mChatDetailView.setGroupDetailViewVisibility(groupType);
                                        mGridAdapter.setGroupType(groupType);
                                        mGridAdapter.setMemberList(mMemberInfoList);
                                        mGridAdapter.refreshMemberList();
                                        if (mMemberInfoList.size() > maxGridItem) {
                                            mChatDetailView.isLoadMoreShow(true);
                                        } else {
                                            mChatDetailView.isLoadMoreShow(false);
                                        }
                                    }
                                }

                                // Only this exact server message removes the local group row. The
                                // screen itself is left as it is.
                                if("202".equals(response.getCode())){
                                    if ("群组不存在".equals(response.getMessage())){
                                        DBUtils.deleteGroup(targetId);
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);

                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();


                            }
                        }, RxLifecycleUtil.bindUntilDestroy(mContext));

    }


    /**
     * Creates a new adapter on every call and sets mCurrentNum to the smaller of the member count
     * and maxGridItem. For example, 25 members with a cap of 19 gives 19, and 7 members gives 7.
     * That count marks where the add and remove cells start in onItemClick.
     */
    private void initAdapter() {
        mGridAdapter = new GroupMemberGridAdapter(mContext,
                mMemberInfoList, mIsCreator,mAvatarSize);
        int size = mMemberInfoList.size();
        if (size > maxGridItem) {
            mCurrentNum = maxGridItem;
        } else {
            mCurrentNum = mMemberInfoList.size();
        }
        mChatDetailView.setAdapter(mGridAdapter);
        mChatDetailView.getGridView().setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Quit button. A creator of a "0" group is sent to transfer ownership first, and a
            // creator of a "1" team is warned that leaving disbands it. A creator whose group type
            // is neither value gets no dialog. A non-creator confirms and goes straight to
            // deleteAndExit.
            case R.id.chat_detail_del_group:
                if(mIsCreator){
                    //群主
                    if("0".equals(groupType)){
                        //普通群
                        final DialogCommon.Builder builder = new DialogCommon.Builder(mContext);
                        builder.setTitle("提醒");
                        builder.setContent("退群前请先转让群主身份");

                        builder.setLeftButton("取消", new DialogCommon.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(DialogCommon sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });
                        builder.setRightButton("转让", new DialogCommon.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(DialogCommon sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                Intent intent2 = new Intent();
                                // MembersInChatActivity is opened in delete mode with is_transfer
                                // set, under request code 21, the same code used by the remove and
                                // more-members paths.
                                intent2.putExtra("deleteMode", true);
                                intent2.putExtra("groupId", targetId);
                                intent2.putExtra("is_transfer",true);
                                intent2.setClass(mContext, MembersInChatActivity.class);
                                mContext.startActivityForResult(intent2, 21);
                            }
                        });
                        DialogCommon mQuitDialog = builder.create();
                        mQuitDialog.setCanceledOnTouchOutside(false);
                        mQuitDialog.show();
                    }else if("1".equals(groupType)){
                        //群组
                        final DialogCommon.Builder builder = new DialogCommon.Builder(mContext);
                        builder.setTitle("提醒");
                        builder.setContent("团队负责人退出，将解散团队");

                        builder.setLeftButton("取消", new DialogCommon.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(DialogCommon sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });
                        builder.setRightButton("确定", new DialogCommon.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(DialogCommon sweetAlertDialog) {
                                // For a "1" group, deleteAndExit calls the team delete endpoint,
                                // so confirming here removes the team. The dialog is not cancelled
                                // before the request starts.
                                deleteAndExit();
                            }
                        });
                        DialogCommon mQuitDialog = builder.create();
                        mQuitDialog.setCanceledOnTouchOutside(false);
                        mQuitDialog.show();
                    }
                }else {
                    // Handles the two buttons of the exit dialog: cancel closes it, commit closes
                    // it and then starts deleteAndExit.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.jmui_cancel_btn:
                                    mDialog.cancel();
                                    break;
                                case R.id.jmui_commit_btn:
                                    mDialog.cancel();
                                    deleteAndExit();
                                    break;
                            }
                        }
                    };

                    // The exit dialog is built only in group mode. In private mode mDialog is
                    // whatever an earlier action left in it.
                    if (mIsGroup) {
                        mDialog = DialogCreator.createExitGroupDialog(mContext, listener);
                    }
                    // The dialog is widened to 80 percent of the width passed to the constructor,
                    // and its height wraps its content.
                    Objects.requireNonNull(mDialog.getWindow()).setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                    mDialog.show();

                }
                break;
            // Ownership transfer row. After confirmation it opens the same member picker as the
            // creator's quit path, with identical extras and request code.
            case R.id.translate_groupOwner_rl:
                final DialogCommon.Builder builder = new DialogCommon.Builder(mContext);
                builder.setTitle("提醒");
                builder.setContent("把群管理权移交给他们，将失去对群管理");

                builder.setLeftButton("取消", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                builder.setRightButton("确定", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Intent intent2 = new Intent();
                        intent2.putExtra("deleteMode", true);
                        intent2.putExtra("groupId", targetId);
                        intent2.putExtra("is_transfer",true);
                        intent2.setClass(mContext, MembersInChatActivity.class);
                        mContext.startActivityForResult(intent2, 21);
                    }
                });
                DialogCommon mQuitDialog = builder.create();
                mQuitDialog.setCanceledOnTouchOutside(false);
                mQuitDialog.show();
                break;
            // Dismiss-group row. After confirmation the server is asked to dismiss the group. On
            // "200" the Rong conversation is removed, local messages are cleared, server history
            // up to now is cleaned, the local group row is deleted, and the user returns to the
            // main screen while this activity finishes. Otherwise the server message, or a generic
            // retry hint, is toasted.
            case R.id.dismiss_group_rl:
                final DialogCommon.Builder builder_comit = new DialogCommon.Builder(mContext);
                builder_comit.setTitle("提醒");
                builder_comit.setContent("解散后空间将全部解除，确定解散吗？");

                builder_comit.setLeftButton("取消", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                builder_comit.setRightButton("确定", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        DevRing.httpManager()
                                .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                                .dimissGroup(targetId)
                                        , new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                                            @Override
                                            public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                                                super.onResult(response);
                                                if ("200".equals(response.getCode())) {
                                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                                        @Override
                                                        public void onSuccess(Boolean aBoolean) {
                                                            LogUtils.d("removeConversation", aBoolean);
                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                                        }
                                                    });
                                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                                        @Override
                                                        public void onSuccess(Boolean aBoolean) {

                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                                        }
                                                    });
                                                    // The current time is the cut-off, so every
                                                    // server-side message sent before this moment is
                                                    // cleaned. The SDK callbacks here ignore their
                                                    // results.
                                                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, targetId, System.currentTimeMillis(), new RongIMClient.OperationCallback() {
                                                        @Override
                                                        public void onSuccess() {

                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                                        }
                                                    });
                                                    DBUtils.deleteGroup(targetId);
                                                    Intent intent = new Intent(mContext, MainActivity.class);

                                                    // The message tab index is a static value. When it
                                                    // is -1 or lower it is first restored from
                                                    // SharedPreferences under "messageCurrIndex" and
                                                    // stored back into the static, so the main screen
                                                    // opens on that tab either way.
                                                    if (MApplication.messageCurrIndex > -1) {
                                                        intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                                    } else {
                                                        MApplication.messageCurrIndex = SPUtils.getInt(mContext, "messageCurrIndex");
                                                        intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                                    }
                                                    mContext.startActivity(intent);
                                                    mContext.finish();

                                                } else if (!TextUtils.isEmpty(response.getMessage())) {
                                                    ToastUtils.showShort(response.getMessage());
                                                } else {
                                                    ToastUtils.showShort("数据异常请重试");
                                                }
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                super.onError(msg);
                                                // This flow creates no loading dialog of its own, so
                                                // the current one is dismissed only if a different
                                                // operation left it showing.
                                                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                                    mLoadingDialog.dismiss();
                                                }
                                                ToastUtils.showShort("数据异常请重试");

                                            }

                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                                    mLoadingDialog.dismiss();
                                                }

                                            }
                                        }, RxLifecycleUtil.bindUntilDestroy(mContext));
                    }
                });
                DialogCommon mQuitDialog_comit = builder_comit.create();
                mQuitDialog_comit.setCanceledOnTouchOutside(false);
                mQuitDialog_comit.show();

                break;
            case R.id.group_name_ll:
                // The second argument tells the activity which field to edit: 1 for the name, 2
                // for the description.
                mContext.updateGroupNameDesc(targetId, 1);
                break;
            case R.id.group_desc_ll:
                mContext.updateGroupNameDesc(targetId, 2);
                break;
            case R.id.group_barcode_ll:
                // Maps the group type to the QR page's chat type: "0" gives "1", "1" gives "2",
                // and any other value or a null record keeps "1". The page also receives the full
                // member count, not the shown count.
                String chartType="1";
                // This field holds the group as read from the database in initData or reInitData.
                // getGroupDataByNet replaces it with the group it saves from the server.
                if (null!=rongyunIMGroupResponse&&null!=rongyunIMGroupResponse.getGroupType())
                    switch (rongyunIMGroupResponse.getGroupType()){
                        case "0":
                            chartType="1";
                            break;
                        case "1":
                            chartType="2";
                            break;
                    }
                intent.putExtra("extra_data", new IMBarCodeEntity(chartType, targetId, mGroupName));
                if (null!=mMemberInfoList)
                    intent.putExtra("extra_count", mMemberInfoList.size());
                intent.setClass(mContext, GroupQrCodeActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.group_chat_del_ll:
                // Handles the clear-history dialog buttons. On commit the conversation type is
                // chosen from chatTypeValue, server history before now is cleaned, and only if
                // that succeeds are the local messages cleared. A server failure therefore leaves
                // local messages in place and shows a retry toast.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.jmui_cancel_btn:
                                mDialog.cancel();
                                break;
                            case R.id.jmui_commit_btn:
                                if(chatTypeValue==Conversation.ConversationType.PRIVATE.getValue()){
                                    conversationType = Conversation.ConversationType.PRIVATE;
                                }
                                if(chatTypeValue==Conversation.ConversationType.GROUP.getValue()){
                                    conversationType = Conversation.ConversationType.GROUP;
                                }
                                RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                ToastUtils.showShort("清空成功");
                                            }
                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                ToastUtils.showShort("请重试");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        ToastUtils.showShort("请重试");
                                    }
                                });

                                // The dialog closes right after the request is started, without
                                // waiting, and the result is reported only by toast.
                                mDialog.cancel();
                                break;
                        }
                    }
                };
                mDialog = DialogCreator.createDeleteMessageDialog(mContext, listener);
                mDialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                mDialog.show();
                break;

            case R.id.rl_groupAvatar :
                intent.setClass(mContext , GroupAvatarActivity.class);
                intent.putExtra("groupImageUrl" ,groupImageUrl);
                intent.putExtra("groupID" ,targetId);
                // Opens the avatar editor with the current portrait URL and group id under request
                // code 4.
                mContext.startActivityForResult(intent ,4);
                break;
            case R.id.tv_moreGroup :
                LogUtils.d("查看更多成员", "查看更多成员");
                intent.setClass(mContext,GroupGridViewActivity.class);
                intent.putExtra("groupId",targetId);
                intent.putExtra("deleteMode",false);
                // Opens the full member grid in view mode under request code 21.
                mContext.startActivityForResult(intent, 21);
                break;
            default:
                break;
        }
    }


    /**
     * Leaves the group. It shows a loading dialog, builds a quit request holding only the current
     * user's member entry, and posts it to the ordinary-group or team endpoint depending on
     * groupType. The success path removes the Rong conversation, clears local messages, deletes
     * the local group row and returns to the main screen.
     */
    private void deleteAndExit() {
        mLoadingDialog =
                DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.exiting_group_toast));
        mLoadingDialog.show();

        if (mIsGroup) {
            RongyunQuitGroupRequest request=new RongyunQuitGroupRequest();
            List<RongyunQuitGroupRequest.ImGroupMemberDtoListBean> list=new ArrayList<>();
            List<ImGroupMemberDtoListBean> docSendToMember = new ArrayList<>();
            String myId = DataManager.getIMUserId();
            // The loop stops at the first member whose id equals the signed-in IM id. If the user
            // is not found, the request carries an empty member list.
            for (ImGroupMemberDtoListBean member : mMemberInfoList) {
                if (myId.equals(member.getUserId())) {
                    RongyunQuitGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean=
                            new RongyunQuitGroupRequest.ImGroupMemberDtoListBean();
                    imGroupMemberDtoListBean.setUserId(member.getUserId());
                    imGroupMemberDtoListBean.setUserName(member.getUserName());
                    list.add(imGroupMemberDtoListBean);
                    docSendToMember.add(member);
                    break;
                }
            }
            request.setGroupId(targetId);
            request.setGroupName("");
            request.setQuitDiv("0");
            request.setImGroupMemberDtoList(list);
            // A "0" group uses quitGroupMembers with the request. A "1" group instead sends only
            // the group id under the key "id" to delContactTeamGroup, and the quit request built
            // above is not used.
            if("0".equals(groupType)) {
            //普通群
            DevRing.httpManager()
                    .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                    .quitGroupMembers(request)
                            , new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                                @Override
                                public void onResult(BaseResponse response) {
                                    super.onResult(response);
                                    if ("200".equals(response.getCode())) {
                                        //退出群成功，移除会话，删除消息
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        });

                                        DBUtils.deleteGroup(targetId);
                                        //跳转会话界面
                                        Intent intent=new Intent(mContext,MainActivity.class);
                                        if(MApplication.messageCurrIndex>-1) {

                                            intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                        }else {
                                            MApplication.messageCurrIndex = SPUtils.getInt(mContext,"messageCurrIndex");
                                            intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                        }
                                        mContext.startActivity(intent);

                                        mContext.finish();
                                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                                        ToastUtils.showShort(response.getMessage());
                                    } else {
                                        ToastUtils.showShort("数据异常请重试");
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    // The loading dialog is closed both here and in onComplete.
                                    // The isShowing check keeps a second dismiss from acting on a
                                    // dialog that is already gone.
                                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                        mLoadingDialog.dismiss();
                                    }
                                    ToastUtils.showShort("数据异常请重试");

                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                        mLoadingDialog.dismiss();
                                    }

                                }
                            }, RxLifecycleUtil.bindUntilDestroy(mContext));
                }else if("1".equals(groupType)){
                //群组
                Map<String,String> map = new HashMap<>();
                map.put("id",targetId);
                DevRing.httpManager()
                        .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                        .delContactTeamGroup(map)
                                , new AuthObserver<BaseResponse>() {
                                    @Override
                                    public void onResult(BaseResponse response) {
                                        super.onResult(response);
                                        if ("200".equals(response.getCode())) {
                                            //退出群成功，移除会话，删除消息
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {

                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {

                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });

                                            DBUtils.deleteGroup(targetId);
                                            //跳转会话界面
                                            Intent intent=new Intent(mContext,MainActivity.class);
                                            if(MApplication.messageCurrIndex>-1) {

                                                intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                            }else {
                                                MApplication.messageCurrIndex = SPUtils.getInt(mContext,"messageCurrIndex");
                                                intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                                            }
                                            mContext.startActivity(intent);

                                            mContext.finish();

                                        } else if (!TextUtils.isEmpty(response.getMessage())) {
                                            ToastUtils.showShort(response.getMessage());
                                        } else {
                                            ToastUtils.showShort("数据异常请重试");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }
                                        ToastUtils.showShort("数据异常请重试");

                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }

                                    }
                                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (mIsGroup) {
            if (position < mCurrentNum) { //点击其他成员
                // Indexes into the full list. This matches the grid because the first mCurrentNum
                // cells show the first mCurrentNum members.
                ImGroupMemberDtoListBean userInfo = mMemberInfoList.get(position);
                intent.setClass(mContext, UserInfoActivity.class);
                if (userInfo != null) {
                    intent.putExtra("id", userInfo.getUserId());
                    mContext.startActivity(intent);
                }
            }
            else if (position == mCurrentNum) {
                // The add cell opens the contact picker only for types "0" and "1". The group id
                // is passed so that the picker's result comes back through addMembersToGroup.
                if("0".equals(groupType)||"1".equals(groupType)) {
                    mContext.showContacts(targetId);
                }
            } else if (position == mCurrentNum + 1) {
                if(mIsCreator) {
                    // Only a creator can open removal, and only when more than one member is
                    // shown.
                    if (mCurrentNum > 1) {
                        intent.putExtra("deleteMode", true);
                        intent.putExtra("groupId", targetId);
                        intent.setClass(mContext, MembersInChatActivity.class);
                        mContext.startActivityForResult(intent, 21);
                    }
                }
            }
        } else {
            //点击成员
            if (position < mCurrentNum) {
                intent.setClass(mContext, UserInfoActivity.class);
                if (null!=targetId) {
                    intent.putExtra("id", targetId);
                    mContext.startActivity(intent);
                }
            } else if (position == mCurrentNum) {
                if("0".equals(groupType)||"1".equals(groupType)) {
                    // In private mode the picker is opened with the literal "0l" instead of a
                    // group id.
                    mContext.showContacts("0l");
                }
            }
        }
    }

    /**
     * Adds the picked users. The three lists are parallel and read by the same index, so names and
     * images must be at least as long as the id list. In a group, users already present are
     * skipped, the rest are posted to the ordinary-group or team endpoint, and on success they are
     * appended to the in-memory list. In a private chat a new group is created from the signed-in
     * user plus the picks.
     */
    public void addMembersToGroup(List<String> userIdList ,List<String> userNames,List<String> userImages) {



        if (mIsGroup) { //处理 群聊
            List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean> addMemberList = new ArrayList<>();

            // Portraits are kept by user id because the request entries carry no portrait, and the
            // success callback needs them to build the local member rows.
            Map<String,String> userIdToPortrait=new HashMap<>();
            for (int i=0;i<userIdList.size();i++) {
                String userId=userIdList.get(i);
                // Existing members are filtered out by id, so adding only current members ends
                // with the "组员已存在" toast and no request.
                if (checkIfNotContainUser(userId)) {
                    RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean userInfo=
                            new RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean();
                    userInfo.setUserId(userId);
                    userIdToPortrait.put(userId,userImages.get(i));
                    userInfo.setUserName(userNames.get(i));
                    // Only team groups stamp each entry with the cached group's id, because the
                    // team endpoint receives the bare member list and not the wrapping request.
                    if("1".equals(groupType))
                        userInfo.setGroupId(rongyunIMGroupResponse.getGroupId());
                    addMemberList.add(userInfo);
                }
            }
            if (addMemberList.isEmpty()) {
                ToastUtils.showShort("组员已存在");
                return;
            }

            RongyunGroupMemberAddRequest request = new RongyunGroupMemberAddRequest();
            request.setGroupId(targetId);
            request.setGroupName(mGroupName);
            request.setImGroupMemberDtoList(addMemberList);

            mLoadingDialog =
                    DialogCreator.createLoadingDialog(mContext, mContext
                            .getString(R.string.adding_hint));
            mLoadingDialog.show();
            if("0".equals(groupType)) {
                //普通群
                DevRing.httpManager()
                        .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                        .addGroupMembers(request)
                                , new AuthObserver<BaseResponse>() {
                                    @Override
                                    public void onResult(BaseResponse response) {
                                        super.onResult(response);
                                        mLoadingDialog.dismiss();
                                        // On success the new members are appended to the in-memory
                                        // list only, not written to the database. The shown count
                                        // and load-more entry are recomputed the same way
                                        // initAdapter does.
                                        if ("200".equals(response.getCode())) {
                                            for (RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean bean:addMemberList) {
                                                ImGroupMemberDtoListBean imGroupMemberDtoListBean=new ImGroupMemberDtoListBean();
                                                imGroupMemberDtoListBean.setUserId(bean.getUserId());
                                                imGroupMemberDtoListBean.setUserName(bean.getUserName());
                                                imGroupMemberDtoListBean.setUserPortrait(userIdToPortrait.get(bean.getUserId()));
                                                mMemberInfoList.add(imGroupMemberDtoListBean);
                                            }
                                            if (mMemberInfoList.size() > maxGridItem) {
                                                mCurrentNum = maxGridItem;
                                            } else {
                                                mCurrentNum = mMemberInfoList.size();
                                            }
                                            mGridAdapter.setMemberList(mMemberInfoList);
                                            mGridAdapter.refreshMemberList();
                                            if(mMemberInfoList.size() > maxGridItem) {
                                                mChatDetailView.isLoadMoreShow(true);
                                            } else {
                                                mChatDetailView.isLoadMoreShow(false);
                                            }
                                        } else {
                                            ToastUtils.showShort(response.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        mLoadingDialog.dismiss();
                                        ToastUtils.showShort("添加异常，请重试");
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();

                                    }
                                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            }else if("1".equals(groupType)){

                // Always false here, because an empty list has already returned earlier. The team
                // endpoint takes the member list alone, without the request's group id and name.
                if(addMemberList.isEmpty()){
                    return ;
                }
                //群组
                DevRing.httpManager()
                        .commonRequest(DevRing.httpManager().getService(Lite_API.class)
                                        .addCropsMemberList(addMemberList)
                                , new AuthObserver<BaseResponse>() {
                                    @Override
                                    public void onResult(BaseResponse response) {
                                        super.onResult(response);
                                        mLoadingDialog.dismiss();
                                        if ("200".equals(response.getCode())) {
                                            for (RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean bean:addMemberList) {
                                                ImGroupMemberDtoListBean imGroupMemberDtoListBean=new ImGroupMemberDtoListBean();
                                                imGroupMemberDtoListBean.setUserId(bean.getUserId());
                                                imGroupMemberDtoListBean.setUserName(bean.getUserName());
                                                imGroupMemberDtoListBean.setUserPortrait(userIdToPortrait.get(bean.getUserId()));
                                                mMemberInfoList.add(imGroupMemberDtoListBean);
                                            }
                                            if (mMemberInfoList.size() > maxGridItem) {
                                                mCurrentNum = maxGridItem;
                                            } else {
                                                mCurrentNum = mMemberInfoList.size();
                                            }
                                            mGridAdapter.setMemberList(mMemberInfoList);
                                            mGridAdapter.refreshMemberList();
                                            if(mMemberInfoList.size() > maxGridItem) {
                                                mChatDetailView.isLoadMoreShow(true);
                                            } else {
                                                mChatDetailView.isLoadMoreShow(false);
                                            }
                                        } else {
                                            ToastUtils.showShort(response.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        mLoadingDialog.dismiss();
                                        ToastUtils.showShort("添加异常，请重试");

                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            }

        } else {
            //单聊加人：以自己和所选成员新建群组
            mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext
                    .getString(R.string.creating_hint));
            mLoadingDialog.show();
            List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> memberList = new ArrayList<>();
            // The signed-in user is placed first in the new group's member list, using the id and
            // name from DataManager.
            RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean myself =
                    new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
            String myId = DataManager.getIMUserId();
            String myName = DataManager.getName();
            myself.setUserName(myName);
            myself.setUserId(myId);
            memberList.add(myself);
            // Builds the name from at most three picked names, adds the user's own name when fewer
            // than three were picked, and adds 等 when three or more were picked. For example, [A,
            // B] gives "A,B,Me", [A] gives "A,Me" and [A, B, C, D] gives "A,B,C等".
            StringBuilder groupName = new StringBuilder();
            for (int i = 0; i < userNames.size(); i++) {
                if (i == 0) {
                    groupName.append(userNames.get(i));
                } else if (i < 3) {
                    groupName.append(",").append(userNames.get(i));
                }
            }
            if (userNames.size() < 3) {
                groupName.append(",").append(myName);
            }
            if (userNames.size() >= 3) {
                groupName.append("等");
            }
            try {
                for (int i = 0; i < userIdList.size(); i++) {
                    RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean member =
                            new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                    member.setUserId(userIdList.get(i));
                    member.setUserName(userNames.get(i));
                    memberList.add(member);
                }
                RongyunIMCreateGroupRequest request = new RongyunIMCreateGroupRequest();
                request.setGroupName(groupName.toString());
                request.setImGroupMemberDtoList(memberList);
                DevRing.httpManager()
                        .commonRequest(DevRing.httpManager().getService(ApiService.class)
                                        .createRongyunIMGroup(request)
                                , new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                                    @Override
                                    public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                                        super.onResult(response);
                                        mLoadingDialog.dismiss();
                                        // On success the new group is saved locally with the
                                        // current user as owner, a group conversation is opened
                                        // with the server's id and name, and this details screen
                                        // finishes.
                                        if (response.getCode().equals("200")) {
                                            RongyunIMGroupResponse groupResponse = new RongyunIMGroupResponse();
                                            String groupId = response.getData().getGroupId();
                                            String newGroupName = response.getData().getGroupName();
                                            groupResponse.setGroupId(groupId);
                                            groupResponse.setGroupName(newGroupName);
                                            groupResponse.setGroupOwner(myId);
                                            groupResponse.setGroupMark(response.getData().getGroupMark());
                                            groupResponse.setGroupPortrait(response.getData().getGroupPortrait());
                                            DBUtils.saveGroup(groupResponse);
                                            RongyunIMManager.getInstance().startConversation(mContext, groupId, newGroupName,
                                                    Conversation.ConversationType.GROUP);
                                            mContext.finish();
                                        } else {
                                            ToastUtils.showShort("群组创建失败，请重试");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        mLoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 判断集合中是否存在该联系人
     *
     * @param userId
     */
    private boolean checkIfNotContainUser(String userId) {

        // A null list counts as containing nobody, so every id passes. Otherwise this is a linear
        // scan that compares each member's id with equals.
        if (null != mMemberInfoList) {
            for (ImGroupMemberDtoListBean userInfo : mMemberInfoList) {
                if (userInfo.getUserId().equals(userId)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void addAMember() {

        mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext
                .getString(R.string.adding_hint));
        mLoadingDialog.show();
    }



    /**
     * 刷新群成员
     */
    public void refreshMemberList() {

         // Reloads the members from the database and hands the new list to the existing adapter
         // without rebuilding it, so the adapter must already exist. Members that
         // addMembersToGroup appended only in memory are replaced by whatever the database holds.
         mMemberInfoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().
                 where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(targetId)).list();
        mGridAdapter.setMemberList(mMemberInfoList);
        if (mMemberInfoList.size() > maxGridItem) {
            mCurrentNum = maxGridItem;
        } else {
            mCurrentNum = mMemberInfoList.size();
        }
        mGridAdapter.refreshMemberList();
    }

    /**
     * 刷新群名称
     *
     * @param groupName
     */
    public void refreshGroupName(String groupName) {
        // Only the field changes. It feeds getName and the group name sent in later add-member
        // requests, and the on-screen name is not touched.
        mGroupName = groupName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.block_slip_btn:
                mDialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.processing));
                mDialog.show();
                break;
            case R.id.no_disturb_slip_btn:
                //消息免打扰
                final Dialog dialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.processing));
                if (mIsGroup) {
                    final Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
                    if (mConversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB && !isChecked){
                        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                        dialog.show();
                        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                dialog.dismiss();
                                mConversationNotificationStatus = conversationNotificationStatus;
                                // setChecked fires this listener again when the state changes. The
                                // cached status now matches the switch, so neither branch sends a
                                // second request.
                                mChatDetailView.mNoDisturbBtn.setChecked(mConversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                            }
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                dialog.dismiss();
                                // Puts the switch back on after a failure. The re-fired listener
                                // sees DO_NOT_DISTURB with the switch on and does nothing.
                                mChatDetailView.mNoDisturbBtn.setChecked(true);
                            }
                        });
                    }else if (mConversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY && isChecked){
                        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                        dialog.show();
                        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                dialog.dismiss();
                                mConversationNotificationStatus = conversationNotificationStatus;
                                mChatDetailView.mNoDisturbBtn.setChecked(mConversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                            }
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                dialog.dismiss();
                                // Puts the switch back off after a failure. Since the status is
                                // still NOTIFY and the switch is off, the re-fired listener sends
                                // nothing.
                                mChatDetailView.mNoDisturbBtn.setChecked(false);
                            }
                        });
                    }
                }

                break;
            default:
                break;
        }
    }
    /**
     * Reads the stored notification status and syncs the switch to it. The query always uses the
     * GROUP type, whatever chatTypeValue says. When targetId is still null it is first taken from
     * the intent, and errors are only logged.
     */
    public void getNoDisturb() {
        final Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
        if (targetId == null){
            Intent intent = mContext.getIntent();
            targetId = intent.getStringExtra("targetId");
        }
        RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                mConversationNotificationStatus = conversationNotificationStatus;
                // Setting the switch here re-fires onCheckedChanged, but the cached status now
                // agrees with the switch, so no change request follows.
                mChatDetailView.mNoDisturbBtn.setChecked(mConversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d("getNoDisturb", errorCode);
            }
        });
    }

    private void addMemberAndCreateGroup(String userId) {
        mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext
                .getString(R.string.creating_hint));
        mLoadingDialog.show();
    }

    /**
     * 收集除自己以外的成员，并拼出新群的名称
     *
     * @param members
     */
    private void addMembersAndCreateGroup(ArrayList<StaffBean> members) {
        List<String> userIds = new ArrayList<>();
        List<String> userNames = new ArrayList<>();
        for (StaffBean member : members) {
            if (!mMyUsername.equals(member.getUserId())) {
                userIds.add(member.getUserId());
                userNames.add(member.getName());
            }
        }
        mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext
                .getString(R.string.creating_hint));
        mLoadingDialog.show();

        StringBuilder groupName = new StringBuilder();
        int length = userNames.size();
        for (int i = 0; i < length; i++) {
            if (i >= 3) {
                groupName.append("等");
                break;
            }
            if (i == length - 1) {
                groupName.append(userNames.get(i));
            } else {
                groupName.append(userNames.get(i)).append(",");
            }
        }
    }

    private void addMembers(ArrayList<StaffBean> members) {
    }

    public void delConvAndReturnMainActivity() {
    }

    public void isShowMore() {
    }

    public void refresh(long item_id) {
    }

    public String getName() {
        // Returns the latest name from a loader or from refreshGroupName, and is null before any
        // group name has been loaded.
        return mGroupName;
    }

    public int getCurrentCount(){

        // Counts every loaded member, not just the mCurrentNum members shown in the grid.
        return mMemberInfoList.size();
    }

    public GroupMemberGridAdapter getAdapter() {
        // Null until an adapter has been built, for example while a group with no cache waits for
        // the server reply.
        return mGridAdapter;
    }

    public String getGroupIamgeUrl(){
        // Empty string until a group portrait has been loaded.
        return groupImageUrl;
    }
    public String getGroupType(){
        // "0" unless a loaded group reports a non-empty type.
        return groupType;
    }
}
