/*
 * Lets the user pick members of an IM group to invite into an audio/video meeting, then sends the
 * chosen party a meeting message through RongIM. initData loads the group's members from the local
 * DAO, or fetches them from the server and saves them when none are stored. It then removes the
 * current user, sorts the rest and binds them to the adapter. Row taps and the check-all row edit
 * the static selectList, which onResume re-applies to the adapter. On Done, one pick sends a
 * private message, a full selection messages the existing group, and any other multi-pick first
 * creates a new group over HTTP; each path opens VideoMeetingActivity when the send succeeds.
 */
package com.syvanix.oa.features.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.pinyin.UserComparator;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.video.adapter.ChooseMemberInVideoAdapter;
import com.syvanix.oa.features.video.presenter.ChooseMemberInVideoPresent;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音视频会议添加成员页面
 */
public class ChooseMemberInVideoActivity extends BaseActivity<ChooseMemberInVideoPresent> implements IBaseActivity {

    private LinearLayout mSearch_title;
    private StickyListHeadersListView mListView;
    private ChooseMemberInVideoAdapter mAdapter;
    private SideBar mSideBar;
    private TextView mLetterHintTv;
    private String mGroupTitle;
    /**
     * Members shown in the list, sorted and without the current user; the row listener indexes
     * into it by position. It stays null when the intent carries no group id.
     */
    private List<ImGroupMemberDtoListBean> mList;
    /**
     * Static, so the selection outlives this activity instance. It is emptied on Cancel and after
     * a new group's message is sent, and onResume re-applies it to the adapter.
     */
    public static List<ImGroupMemberDtoListBean> selectList = new ArrayList<>();
    /**
     * Scratch list holding at most one entry, the current user's row, which is then removed from
     * mList.
     */
    private List<ImGroupMemberDtoListBean> forDel = new ArrayList<>();
    private OAToolBar mOAToolBar;
    private LinearLayout mLl_groupAll;
    private ImageView checkBoxAll;
    /**
     * True when the selection size equals the member count; on Done it chooses messaging the
     * existing group over creating a new one.
     */
    private boolean isCheckAll = false;
    /**
     * Group whose members are listed; it is also the message target when check-all is on.
     */
    private String mGroupId;
    /**
     * Meeting connection values read from the intent and copied unchanged into every
     * JanusCustomMessage sent on Done.
     */
    private String mRoomid;
    private String mServer;
    private String mWsPort;
    private String mServerUrl;
    private String mHttpPort;
    private VideoMeetingServerBean videoMeetingServerBean;

    /**
     * Starts this screen with the group id and meeting values as extras, under the same keys
     * initData reads back.
     */
    public static void show(RongyunIMChatActivity contex, String targetId, String roomid,
                            String server, String wsPort, String serverUrl, String httpPort, String title) {
        Intent intent = new Intent(contex, ChooseMemberInVideoActivity.class);
        intent.putExtra("groupId", targetId);
        intent.putExtra("roomid", roomid);
        intent.putExtra("server", server);
        intent.putExtra("wsPort", wsPort);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("httpPort", httpPort);
        intent.putExtra("title", title);
        contex.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so it is not drawn beneath the
        // immersive status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(mOAToolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mOAToolBar = findViewById(R.id.toolbar);
        // Done branches on selection size: none shows a toast, one sends a private meeting
        // message, and several either reuse the group (check-all) or create a new one.
        mOAToolBar.setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setTitle("选择参会人员")
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(() -> {
                    selectList.clear();// 清空静态的选中列表
                    finish();
                }).setOnRightListener(() -> {// 完成
                    if (selectList.isEmpty()) {
                        ToastUtils.showShort("没有选择成员");
                    } else {
                        if (selectList.size() == 1) {
                            // 单聊
                            String userId = selectList.get(0).getUserId();
                            // The private message is addressed to the picked user's id. On success
                            // it is kept in JMessageManager.videoMessage and the meeting screen
                            // opens with group=false and that user id.
                            JanusCustomMessage janusMessage = JanusCustomMessage.obtain(mRoomid,
                                    mServer, mWsPort, mServerUrl, mHttpPort, "video");
                            Message message = Message.obtain(userId, Conversation.ConversationType.PRIVATE, janusMessage);
                            String pushContent = "[音视频会议消息]";
                            RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                }
                                @Override
                                public void onSuccess(Message message) {
                                    JMessageManager.videoMessage = message;
                                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                                    Intent intent = new Intent(ChooseMemberInVideoActivity.this, VideoMeetingActivity.class);
                                    intent.putExtra("isSelf", true);
                                    intent.putExtra("group", false);
                                    intent.putExtra("userId", userId);
                                    startActivity(intent);
                                }
                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                    ToastUtils.showShort("会议消息发送失败，请重试");
                                }
                            });
                        } else {
                            // 群聊
                            if (!isCheckAll) {
                                // 生成群组名称
                                StringBuilder builder = new StringBuilder();
                                // Names are joined with commas and cut after three. For picks A
                                // and B this gives "A,B". For A, B, C, D, E the loop appends "A,",
                                // "B,", "C,", then "等" at i = 3, giving "A,B,C,等".
                                int size = selectList.size();
                                for (int i = 0; i < size; i++) {
                                    // 最多使用三个名字
                                    if (i >= 3) {
                                        builder.append("等");
                                        break;
                                    }
                                    if (i == size - 1) {
                                        builder.append(selectList.get(i).getUserName());
                                    } else {
                                        builder.append(selectList.get(i).getUserName());
                                        builder.append(",");
                                    }
                                }

                                // The request list starts with the current user as owner. Selected
                                // entries with the same IM user id are skipped, so the owner
                                // appears only once.
                                List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> createGroupSendData = new ArrayList<>();
                                // 将自己放到最前面
                                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean owner = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                String myUserId = DataManager.getIMUserId();
                                owner.setUserName(DataManager.getName());
                                owner.setUserId(myUserId);
                                createGroupSendData.add(owner);
                                for (int i = 0; i < size; i++) {
                                    ImGroupMemberDtoListBean bigBean = selectList.get(i);
                                    if (!myUserId.equals(bigBean.getUserId())) {
                                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean member = new RongyunIMCreateGroupRequest
                                                .ImGroupMemberDtoListBean();
                                        member.setUserId(bigBean.getUserId());
                                        member.setUserName(bigBean.getUserName());
                                        createGroupSendData.add(member);
                                    }
                                }

                                RongyunIMCreateGroupRequest createGroupRequest = new RongyunIMCreateGroupRequest();
                                createGroupRequest.setGroupName(builder.toString());
                                createGroupRequest.setImGroupMemberDtoList(createGroupSendData);
                                DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                                        .createRongyunIMGroup(createGroupRequest), new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                                    @Override
                                    public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                                        super.onResult(response);
                                        // Only code "200" counts as success; any other code just
                                        // shows a toast and sends nothing. The saved group records
                                        // the current user as its owner.
                                        if (response.getCode().equals("200")) {
                                            // 创建成功后，把群组存入DB，再发送会议消息
                                            RongyunIMGroupResponse groupBean = new RongyunIMGroupResponse();
                                            String groupId = response.getData().getGroupId();
                                            String groupName = response.getData().getGroupName();
                                            groupBean.setGroupId(groupId);
                                            groupBean.setGroupName(groupName);
                                            groupBean.setGroupOwner(myUserId);
                                            groupBean.setGroupMark(response.getData().getGroupMark());
                                            groupBean.setGroupPortrait(response.getData().getGroupPortrait());

                                            // 存入DB
                                            DBUtils.saveGroup(groupBean);
                                            JanusCustomMessage janusMessage = JanusCustomMessage.obtain(mRoomid,
                                                    mServer, mWsPort, mServerUrl, mHttpPort, "video");
                                            // The message targets the group id returned by the
                                            // server. The same id goes to the meeting screen as
                                            // userId with group=true.
                                            Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP, janusMessage);
                                            String pushContent = "[音视频会议消息]";
                                            RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {
                                                }

                                                @Override
                                                public void onSuccess(Message message) {
                                                    JMessageManager.videoMessage = message;
                                                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                                                    Intent intent = new Intent(ChooseMemberInVideoActivity.this, VideoMeetingActivity.class);
                                                    intent.putExtra("isSelf", true);
                                                    intent.putExtra("group", true);
                                                    intent.putExtra("userId", groupId);
                                                    startActivity(intent);
                                                    selectList.clear();// 清空静态的选中列表
                                                    finish();
                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                                    ToastUtils.showShort("会议消息发送失败，请重试");
                                                }
                                            });
                                        } else {
                                            ToastUtils.showShort("群组创建失败，请重试");
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);

                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }
                                }, RxLifecycleUtil.bindUntilDestroy(ChooseMemberInVideoActivity.this));
                            } else {
                                // With every member selected, the existing group mGroupId is
                                // messaged directly and no new group is created. The meeting
                                // screen receives that id with group=true.
                                JanusCustomMessage janusMessage = JanusCustomMessage.obtain(mRoomid,
                                        mServer, mWsPort, mServerUrl, mHttpPort, "video");
                                Message message = Message.obtain(mGroupId, Conversation.ConversationType.GROUP, janusMessage);
                                String pushContent = "[音视频会议消息]";
                                RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        JMessageManager.videoMessage = message;
                                        Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                                        Intent intent = new Intent(ChooseMemberInVideoActivity.this, VideoMeetingActivity.class);
                                        intent.putExtra("isSelf", true);
                                        intent.putExtra("group", true);
                                        intent.putExtra("userId", mGroupId);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                        ToastUtils.showShort("会议消息发送失败，请重试");
                                    }
                                });
                            }

                        }
                    }
                });
        mOAToolBar.isShowLine(false);
        mListView = findViewById(R.id.at_member_list_view);
        mLl_groupAll = findViewById(R.id.ll_groupAll);
        checkBoxAll = findViewById(R.id.all_checkBox);
        mLl_groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling check-all replaces the whole selection: checked copies every listed
                // member, unchecked empties it. Nothing happens before the list has loaded.
                if (mAdapter == null) {
                    return;
                }
                isCheckAll = !isCheckAll;
                checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                if (isCheckAll) {
                    selectList.clear();
                    // Adds the same objects held in mList, so the row listener's contains and
                    // remove checks operate on these entries.
                    selectList.addAll(mList);
                    mAdapter.upDateView(selectList);
                } else {
                    selectList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mSearch_title = findViewById(R.id.search_title);
        mSideBar = findViewById(R.id.sidebar);
        mLetterHintTv = findViewById(R.id.letter_hint_tv);
        mSideBar.setTextView(mLetterHintTv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without a group id the method stops here. mList and mAdapter stay null, and listeners
        // that check mAdapter do nothing.
        mGroupId = intent.getStringExtra("groupId");
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        mRoomid = intent.getStringExtra("roomid");
        mServer = intent.getStringExtra("server");
        mWsPort = intent.getStringExtra("wsPort");
        mServerUrl = intent.getStringExtra("serverUrl");
        mHttpPort = intent.getStringExtra("httpPort");
        mGroupTitle = intent.getStringExtra("title");

        // Reads only the stored member rows whose GroupId matches the intent's group id.
        mList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().
                where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(mGroupId)).list();
        // An empty result starts the network load, which builds the adapter asynchronously;
        // mAdapter stays null until that load succeeds.
        if (mList.isEmpty()) {
            // 本地没有群成员数据，从网络拉取数据，存入DB
            getGroupDataByNet();
        } else {
            // 在这里不应该显示自己
            for (ImGroupMemberDtoListBean big : mList) {
                // Because of the break, only the first row matching the current IM user id is
                // removed. forDel is reset before the match is recorded, so it holds just that
                // row.
                if (big.getUserId().equals(DataManager.getIMUserId())) {
                    forDel.clear();
                    forDel.add(big);
                    break;
                }
            }
            mList.removeAll(forDel);
            // 对数据进行排序
            Collections.sort(mList, new UserComparator());
            // The adapter is given mList itself, the same list the row listener indexes by
            // position.
            mAdapter = new ChooseMemberInVideoAdapter(this, mList);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * 从网络获取群信息（包括群成员）
     */
    private void getGroupDataByNet() {
        // Fetches the group and its members. On success each member is saved locally and added to
        // mList, and the group record is saved. The same self-removal and sort as initData then
        // run before the adapter is created.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                        .getRongyunIMGroupInfo(mGroupId),
                new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                    @Override
                    public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                        super.onResult(response);
                        // The response is used only when the code is "200" and data is present;
                        // otherwise the list stays empty and no adapter is set.
                        if ("200".equals(response.getCode()) && response.getData() != null) {
                            // 清除旧的列表数据
                            mList.clear();
                            for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean bean : response.getData().getImGroupMemberDtoList()) {
                                ImGroupMemberDtoListBean b = new ImGroupMemberDtoListBean();
                                b.setGroupId(bean.getGroupId());
                                b.setUserId(bean.getUserId());
                                b.setUserName(bean.getUserName());
                                b.setUserPortrait(bean.getUserPortrait());
                                // 存入DB
                                DBUtils.saveGroupMember(b);
                                // 数据展示
                                mList.add(b);
                            }
                            // 存入群
                            RongyunIMGroupResponse group = new RongyunIMGroupResponse();
                            group.setGroupId(response.getData().getGroupId());
                            group.setGroupMark(response.getData().getGroupMark());
                            group.setGroupName(response.getData().getGroupName());
                            group.setGroupOwner(response.getData().getGroupOwner());
                            group.setCreateTime(response.getData().getCreateTime());
                            group.setUpdateTime(response.getData().getUpdateTime());
                            group.setGroupPortrait(response.getData().getGroupPortrait());
                            // This group record copies owner and timestamps from the server
                            // response. The record saved when Done creates a group sets the owner
                            // to the current user instead.
                            DBUtils.saveGroup(group);
                            // 在这里不应该显示自己
                            for (ImGroupMemberDtoListBean big : mList) {
                                if (big.getUserId().equals(DataManager.getIMUserId())) {
                                    forDel.clear();
                                    forDel.add(big);
                                    break;
                                }
                            }
                            mList.removeAll(forDel);
                            // 对数据进行排序
                            Collections.sort(mList, new UserComparator());
                            mAdapter = new ChooseMemberInVideoAdapter(ChooseMemberInVideoActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    @Override
    protected void initEvent() {
        // 侧边SideBar的滑动选择事件
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            // Letter touches are ignored until the adapter exists. A section of -1 is treated as
            // no match, and positions at or beyond the adapter count are ignored before the list
            // jumps to the row one before the returned position.
            if (mAdapter == null) {
                return;
            }
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1) {
                if (position < mAdapter.getCount()) {
                    mListView.setSelection(position - 1);
                }
            }
        });
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // A tap toggles that member in selectList, then check-all is recomputed by comparing
            // sizes. With 12 listed members, selecting the 12th sets isCheckAll true, and any
            // later deselect sets it false.
            ImGroupMemberDtoListBean bigBean = mList.get(i);
            if (selectList.contains(bigBean)) {
                selectList.remove(bigBean);
            } else {
                selectList.add(bigBean);
            }
            if (selectList.size() == mList.size()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
            }
            checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
            mAdapter.upDateView(selectList);
        });

        mSearch_title.setOnClickListener(v -> {
            // Passes the member list to the search screen through the static
            // JMessageManager.mSearchAtMember field rather than the intent. The request code is
            // matched again in onActivityResult.
            Intent intent = new Intent(this, SearchVideoMeetingMemberActivity.class);
            JMessageManager.mSearchAtMember = mList;
            startActivityForResult(intent, 0x21);
        });
    }

    @Override
    public ChooseMemberInVideoPresent newP() {
        return new ChooseMemberInVideoPresent();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_choose_membe_invideo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any data returned under the search request code closes this screen. The chosen user id
        // and app key are forwarded to the caller with result code 0x1f.
        if (requestCode == 0x21 && data != null) {
            Intent intent = new Intent();
            String userId = data.getStringExtra("search_at_member_username");
            String appKey = data.getStringExtra("search_at_appkey");
            intent.putExtra("targetId", userId);
            intent.putExtra("targetAppKey", appKey);
            setResult(0x1f, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, re-applies the static selection and recomputes check-all by size, the same
        // way the row listener does, because selectList may have changed while this screen was
        // paused.
        if (mAdapter != null) {
            if (selectList.size() == mList.size()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
            }
            checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
            mAdapter.upDateView(selectList);
        }
    }

    /**
     * Stores the meeting server info and runs the presenter's createAdvanceConferee only when that
     * info is non-null.
     */
    public void getMeetingServerSucceed(VideoMeetingServerBean videoMeetingServerBean) {
        this.videoMeetingServerBean = videoMeetingServerBean;
        if (videoMeetingServerBean != null) {
            getP().createAdvanceConferee();
        }

    }

    public void createAdvanceConfereeSucceed(long conferenceId) {
    }
}
