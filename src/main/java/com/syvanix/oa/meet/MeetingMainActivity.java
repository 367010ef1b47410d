/*
 * Shows the user's meeting reservations as expandable rows grouped by date, and starts or joins
 * video meetings from them. The list is requested from the presenter on init, on every resume, on
 * pull-to-refresh and after request code 101. Results come back through
 * getAttendaneMeetingListSucceed or getAttendaneMeetingListFailed. To start or join a listed
 * meeting, or to join by ID from the dialog, the code first stores the room ID, ports, server URL
 * and PC URL in fields and then calls the presenter; openMeetingSucceed and joinMeetingSucceed
 * copy those fields into JMessageManager statics and open JanusActivity. Contacts picked from the
 * address book lead to a private call or a new IM group, after which createAdvanceConfereeSucceed
 * sends a call message through RongIM and opens VideoMeetingActivity.
 */
package com.syvanix.oa.meet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.AttendanceMeetListBean;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.meet.adapter.AttendanceMeetingListAdapter;
import com.syvanix.oa.meet.entity.AttendanceMeetingListItem;
import com.syvanix.oa.meet.entity.AttendanceMeetingListTitleItem;
import com.syvanix.oa.meet.presenter.MeetingMainPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.AttendanceMeetingJoinDialog;
import com.syvanix.oa.view.dialog.ProcessDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeetingMainActivity extends BaseActivity<MeetingMainPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.tv_meeting_start)
    TextView tvMeetStart;
    @BindView(R.id.tv_meeting_attendance)
    TextView tvMeetAttendance;
    @BindView(R.id.tv_join_meeting)
    TextView joinMeetingTv;
    @BindView(R.id.attendance_meeting_recyclerView)
    RecyclerView meetingRecyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Starting data handed to the adapter. Later loads pass fresh lists to setNewData, so this
     * list is not updated after construction.
     */
    private List<MultiItemEntity> multipleItemList = new ArrayList<>();
    private AttendanceMeetingListAdapter attendanceMeetingListAdapter;
    /**
     * Recipient of the call message. A single pick sets a user ID with PRIVATE, and
     * createGroupSucceed sets the group ID with GROUP. createAdvanceConfereeSucceed reads both
     * values.
     */
    private String mtargetId;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Connection details of the meeting being opened or joined. They are written before the
     * presenter is called, because openMeetingSucceed and joinMeetingSucceed read these fields
     * instead of taking parameters.
     */
    private String meetRoomId;
    /**
     * Last text typed into the password dialog. The dialog's input listener writes it, and the
     * positive button reads it.
     */
    private String inputContent;
    private int mMeetWsPort;
    private String mMeetServerUrl;
    private int mMeetHttpPort;
    private String mPcUrl;
    /**
     * Kept so that a new dialog, or a successful join, can dismiss the one already showing.
     */
    private AttendanceMeetingJoinDialog attendanceMeetingJoinDialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Moves the toolbar below the status bar so that the immersive bar does not cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(oaToolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("会议").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        smartRefreshLayout.setEnableAutoLoadMore(false);
        meetingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        attendanceMeetingListAdapter = new AttendanceMeetingListAdapter(multipleItemList);
        // Attaches the adapter to the RecyclerView. It must run before initEvent registers
        // listeners on attendanceMeetingListAdapter.
        attendanceMeetingListAdapter.bindToRecyclerView(meetingRecyclerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        getP().getReservationList("7");
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_meet_main;
    }

    @Override
    protected void initEvent() {
        tvMeetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 marks the contact pick. The selected IDs and names come back in
                // onActivityResult.
                startActivityForResult(new Intent(MeetingMainActivity.this, AddressBookActivity.class).putExtra("type", 2), 100);
            }
        });
        tvMeetAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeetingMainActivity.this, AttendanceMeetingActivity.class));
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the same list. finishRefresh stops the refresh indicator.
                getP().getReservationList("7");
            }
        });
        attendanceMeetingListAdapter.setStartMeetingListener(new AttendanceMeetingListAdapter.StartMeetingListener() {
            @Override
            public void startMeeting(String meetRoomId, int mMeetWsPort, int mMeetHttpPort, String mMeetServerUrl, String pcUrl) {
                // All five values must be stored before openMeeting, since openMeetingSucceed
                // builds the JanusActivity intent from these fields.
                MeetingMainActivity.this.meetRoomId = meetRoomId;
                MeetingMainActivity.this.mMeetWsPort = mMeetWsPort;
                MeetingMainActivity.this.mMeetHttpPort = mMeetHttpPort;
                MeetingMainActivity.this.mMeetServerUrl = mMeetServerUrl;
                MeetingMainActivity.this.mPcUrl = pcUrl;
                getP().openMeeting(meetRoomId);
            }
        });
        attendanceMeetingListAdapter.setJoinMeetingListener(new AttendanceMeetingListAdapter.JoinMeetingListener() {
            @Override
            public void joinMeeting(String meetRoomId, int mMeetWsPort, int mMeetHttpPort, String mMeetServerUrl, String pcUrl) {
                // Same ordering as for starting: joinMeetingSucceed reads these fields once the
                // join is accepted.
                MeetingMainActivity.this.meetRoomId = meetRoomId;
                MeetingMainActivity.this.mMeetWsPort = mMeetWsPort;
                MeetingMainActivity.this.mMeetHttpPort = mMeetHttpPort;
                MeetingMainActivity.this.mMeetServerUrl = mMeetServerUrl;
                MeetingMainActivity.this.mPcUrl = pcUrl;
                getP().joinMeeting(meetRoomId);
            }
        });
        attendanceMeetingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only meeting rows open the detail screen. Clicks on date title rows do nothing.
                if (adapter.getItem(position) instanceof AttendanceMeetingListItem) {
                    AttendanceMeetListBean.ListBean listBean = ((AttendanceMeetingListItem) adapter.getItem(position)).getListBean();
                    Intent intent = new Intent(MeetingMainActivity.this, AttendanceMeetingDetailActivity.class);
                    // The detail screen receives the room ID as a long, parsed from the bean's
                    // string value.
                    intent.putExtra("roomId", Long.parseLong(listBean.getRoomId()));
                    startActivity(intent);
                }

            }
        });
        joinMeetingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });

    }

    @Override
    public MeetingMainPresenter newP() {
        return new MeetingMainPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list for request code 101 whatever the result code is.
        if (requestCode == 101) {
            getP().getReservationList("7");
        }
        // Handles the address-book pick. The two arrays are read in parallel, so thirdIdArr[j] is
        // the ID for nameArr[j].
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            List<String> thirdIdStrArr;
            List<String> nameStrArr;
            thirdIdStrArr = Arrays.asList(data.getStringArrayExtra("thirdIdArr"));
            nameStrArr = Arrays.asList(data.getStringArrayExtra("nameArr"));
            if (thirdIdStrArr != null && nameStrArr != null) {
                // Exactly one contact goes to a private call. Any other count goes to the group
                // path.
                if (thirdIdStrArr.size() == 1) {
                    String userID = thirdIdStrArr.get(0);
                    String name = nameStrArr.get(0);
                    if (!TextUtils.isEmpty(userID)) {
                        // Picking yourself is refused with a toast, and nothing is created.
                        if (userID.equals(DataManager.getIMUserId())) {
                            ToastUtils.showShort("暂不支持和自己聊天");
                        } else {
                            // The target must be set before createAdvanceConferee, because the
                            // success callback sends the call message to mtargetId.
                            mtargetId = (userID);
                            conversationType = Conversation.ConversationType.PRIVATE;
                            getP().createAdvanceConferee();
                        }
                    }
                } else {
                    String cutomId = DataManager.getIMUserId();
                    String myName = DataManager.getName();
                    // The current user's IM ID becomes the first group member, so an empty ID
                    // stops here with a toast.
                    if (TextUtils.isEmpty(cutomId)) {
                        ToastUtils.showShort("没有开通IM功能");
                    } else {
                        // The name joins at most the first three picked names, then adds your own
                        // name or "等". For example, [A, B] gives "A,B,Me" and [A, B, C, D] gives
                        // "A,B,C等".
                        StringBuilder groupName = new StringBuilder();
                        for (int i = 0; i < nameStrArr.size(); i++) {
                            if (i == 0) {
                                groupName.append(nameStrArr.get(i));
                            } else {
                                if (i < 3) {
                                    groupName.append(",").append(nameStrArr.get(i));
                                }
                            }
                        }
                        if (nameStrArr.size() < 3) {
                            groupName.append(",").append(myName);
                        }
                        if (nameStrArr.size() >= 3) {
                            groupName.append("等");
                        }
                        // The member list holds the current user first, then every picked contact,
                        // each paired with the name at the same index.
                        List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> userList = new ArrayList<>();
                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                        imGroupMemberDtoListBean.setUserName(myName);
                        imGroupMemberDtoListBean.setUserId(cutomId);
                        userList.add(imGroupMemberDtoListBean);
                        try {
                            for (int j = 0; j < thirdIdStrArr.size(); j++) {
                                String userID = thirdIdStrArr.get(j);
                                String name = nameStrArr.get(j);
                                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean1 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                imGroupMemberDtoListBean1.setUserId(userID);
                                imGroupMemberDtoListBean1.setUserName(name);
                                userList.add(imGroupMemberDtoListBean1);

                            }
                            // The new group's ID comes back through createGroupSucceed, which
                            // continues the call setup.
                            getP().createRongYunIMGroup(groupName.toString(), userList);
                        } catch (Exception e) {

                        }
                    }

                }
            }
        }
    }

    /**
     * Builds a Janus call message from the new room's ID, address, ports and URL. Numbers are
     * turned into strings with + "", and the media type is "audio". The message goes to mtargetId
     * in the current conversation type. A null response sends nothing.
     */
    public void createAdvanceConfereeSucceed(LiteFastAddMeetingResponse liteFastAddMeetingResponse) {
        /**
         * 创建音视频
         */
        if (liteFastAddMeetingResponse != null) {
            JanusCustomMessage janusCustomMessage = JanusCustomMessage.obtain(liteFastAddMeetingResponse.getRoomId() + "", liteFastAddMeetingResponse.getAddress() + "", liteFastAddMeetingResponse.getWsPort() + "", liteFastAddMeetingResponse.getUrl(), liteFastAddMeetingResponse.getHttpPort() + "", "audio");
            RongIM.getInstance().sendMessage(Message.obtain(mtargetId, conversationType, janusCustomMessage), "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    // Keeps the sent message in a JMessageManager static before the video screen
                    // opens.
                    JMessageManager.videoMessage = message;
                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                    Intent intent = new Intent(MeetingMainActivity.this, VideoMeetingActivity.class);
                    intent.putExtra("isSelf", true);
                    // The group flag follows conversationType, so it is true only after
                    // createGroupSucceed switched the target to GROUP.
                    intent.putExtra("group", conversationType == Conversation.ConversationType.GROUP);
                    intent.putExtra("userId", mtargetId);
                    startActivity(intent);


                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // When sending fails, the code only logs the error and shows a toast, and the
                    // video screen is not opened.
                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                    ToastUtils.showShort("会议消息发送失败");

                }
            });
        }
    }

    /**
     * Redirects the call to the new group, then reuses the same conferee-creation path as a
     * private call.
     */
    public void createGroupSucceed(String groupName, String groupId) {
        mtargetId = groupId;
        conversationType = Conversation.ConversationType.GROUP;
        getP().createAdvanceConferee();
    }

    /**
     * Builds one title item per date with that date's meetings as sub-items, and adds the title
     * even when it has no meetings. expandAll then shows every row at once. A null or empty list
     * clears the adapter and shows the empty view.
     */
    public void getAttendaneMeetingListSucceed(List<AttendanceMeetListBean> list) {
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            List<MultiItemEntity> attendanceMeetingListItems = new ArrayList<>();
            for (AttendanceMeetListBean item : list) {
                AttendanceMeetingListTitleItem attendanceMeetingListTitleItem = new AttendanceMeetingListTitleItem();
                attendanceMeetingListTitleItem.setDate(item.getDate());
                List<AttendanceMeetListBean.ListBean> itemList = item.getList();
                if (itemList != null && itemList.size() > 0) {
                    for (AttendanceMeetListBean.ListBean listBean : itemList) {
                        AttendanceMeetingListItem attendanceMeetingListItem = new AttendanceMeetingListItem();
                        attendanceMeetingListItem.setListBean(listBean);
                        attendanceMeetingListTitleItem.addSubItem(attendanceMeetingListItem);
                    }
                }
                attendanceMeetingListItems.add(attendanceMeetingListTitleItem);
            }
            attendanceMeetingListAdapter.setNewData(attendanceMeetingListItems);
            attendanceMeetingListAdapter.expandAll();
        } else {
            attendanceMeetingListAdapter.setNewData(new ArrayList<>());
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed load looks the same as an empty list: the rows are cleared and the empty view is
     * shown.
     */
    public void getAttendaneMeetingListFailed() {
        attendanceMeetingListAdapter.setNewData(new ArrayList<>());
        emptyView.setVisibility(View.VISIBLE);
    }

    public void finishRefresh() {
        // The null check covers calls made after unbind has set the bound views to null.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Closes the join-by-ID dialog if it is open, then does the same as openMeetingSucceed.
     */
    public void joinMeetingSucceed() {
        if (attendanceMeetingJoinDialog != null && attendanceMeetingJoinDialog.isShowing()) {
            attendanceMeetingJoinDialog.dismiss();
        }
        JMessageManager.roomId = meetRoomId;
        JMessageManager.appointPcHttpUrl = mPcUrl;
        JMessageManager.appointMeetWsport = mMeetWsPort;
        JMessageManager.appointMeetServerUrl = mMeetServerUrl;
        JMessageManager.appointMeetHttpPort = mMeetHttpPort;
        Intent intent = new Intent(this, JanusActivity.class);
        intent.putExtra("userName", DataManager.getName());
        // Only leading zeros are stripped before the server URL is appended. For example, room
        // "0042" with server "srv" gives "42:srv".
        intent.putExtra("roomID", meetRoomId.replaceFirst("^0+", "") + ":" + mMeetServerUrl);
        intent.putExtra("wsPort", String.valueOf(mMeetWsPort));
        intent.putExtra("serverUrl", mMeetServerUrl);
        startActivity(intent);
    }

    /**
     * Publishes the stored connection details to JMessageManager and opens JanusActivity, the same
     * way as joinMeetingSucceed but without a dialog to close.
     */
    public void openMeetingSucceed() {
        JMessageManager.roomId = meetRoomId;
        JMessageManager.appointPcHttpUrl = mPcUrl;
        JMessageManager.appointMeetWsport = mMeetWsPort;
        JMessageManager.appointMeetServerUrl = mMeetServerUrl;
        JMessageManager.appointMeetHttpPort = mMeetHttpPort;
        Intent intent = new Intent(this, JanusActivity.class);
        intent.putExtra("userName", DataManager.getName());
        intent.putExtra("roomID", meetRoomId.replaceFirst("^0+", "") + ":" + mMeetServerUrl);
        intent.putExtra("wsPort", String.valueOf(mMeetWsPort));
        intent.putExtra("serverUrl", mMeetServerUrl);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so the list reflects meetings
        // created or changed elsewhere.
        getP().getReservationList("7");
    }

    /**
     * Dismisses any earlier dialog first, so only one is showing. The entered meeting ID goes to
     * getAttendanceMeetingInfo.
     */
    private void showJoinDialog() {
        if (attendanceMeetingJoinDialog != null && attendanceMeetingJoinDialog.isShowing()) {
            attendanceMeetingJoinDialog.dismiss();
        }
        attendanceMeetingJoinDialog = new AttendanceMeetingJoinDialog(context);
        attendanceMeetingJoinDialog.setJoinMeetingListener(new AttendanceMeetingJoinDialog.JoinMeetingListener() {
            @Override
            public void joinMeeting(String meetingId) {
                getP().getAttendanceMeetingInfo(meetingId);
            }
        });
        attendanceMeetingJoinDialog.show();
    }

    /**
     * Only status 1 allows entry. Otherwise the code copies the connection details and joins
     * directly in two cases: when there is no reservation password, or when the current user is
     * the host or a listed conferee. Anyone else gets a password prompt.
     */
    public void getInfoSucceed(AttendanceMeetingDetailResponse response, String meetRoomId) {
        if (response.getStatus() != 1) {
            ToastUtils.showShort("会议不在进行中，无法入会");
        } else {
            this.meetRoomId = meetRoomId;
            mMeetWsPort = response.getWsPort();
            mMeetHttpPort = response.getHttpPort();
            mMeetServerUrl = response.getUrl();
            mPcUrl = response.getAddress();
            String password = response.getReservationPassword();
            if (TextUtils.isEmpty(password)) {
                getP().joinMeeting(meetRoomId);
            } else {
                List<AttendanceMeetingDetailResponse.ConfereesBean> conferees = response.getConferees();
                boolean isInMeeting = false;
                // The host is checked first, and the conferee list is scanned only when the user
                // is not the host, stopping at the first match.
                if (DataManager.getIMUserId().equals(response.getHostId())) {
                    isInMeeting = true;
                } else {
                    for (AttendanceMeetingDetailResponse.ConfereesBean conferee : conferees) {
                        if (DataManager.getIMUserId().equals(conferee.getUserId())) {
                            isInMeeting = true;
                            break;
                        }
                    }
                }
                if (isInMeeting) {
                    getP().joinMeeting(meetRoomId);
                } else {
                    // Typed text is stored in inputContent and compared exactly with the
                    // reservation password. The dialog stays open on empty or wrong input, and
                    // only a match dismisses it and joins.
                    new ProcessDialog(this, new ProcessDialog.Config().setPositiveText("确定").setEdit(true).setInputHint("请输入密码").setInputListener(inputContent -> this.inputContent = inputContent).setPositiveListener((dialog, which) -> {
                        if (TextUtils.isEmpty(inputContent)) {
                            ToastUtils.showShort("请输入密码");
                        } else {
                            if (password.equals(inputContent)) {
                                dialog.dismiss();
                                getP().joinMeeting(meetRoomId);
                            } else {
                                ToastUtils.showShort("密码错误");
                            }
                        }
                    }).setNegativeText("取消").setNegativeListener((dialog, which) -> dialog.dismiss()).setTitle("请输入密码").setContent("密码校验成功,将进入会议")).show();
                }
            }
        }
    }
}
