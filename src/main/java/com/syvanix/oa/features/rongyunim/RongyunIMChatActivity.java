package com.syvanix.oa.features.rongyunim;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.activity.ChatDetailActivity;
import com.syvanix.oa.features.im.activity.ChooseAtMemberActivity;
import com.syvanix.oa.features.im.dialog.SendBusinessCardDialog;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.event.RongYunGroupNameModifyEvent;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupDismissEvent;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupMemberQuitEvent;
import com.syvanix.oa.features.rongyunim.eventbean.IMPhoneCallEvent;
import com.syvanix.oa.features.rongyunim.eventbean.JanusMessageEventBean;
import com.syvanix.oa.features.rongyunim.fragment.UWorkerConversationFragment;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.ChooseMemberInVideoActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.OAToolBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 融云聊天窗口
 *
 */
public class RongyunIMChatActivity extends AppCompatActivity implements IBaseActivity {

    private OAToolBar oaToolBar;

    private UWorkerConversationFragment fragement;

    private String title;
    /**
     * Member count from the latest successful group fetch. It stays 0 until a fetch succeeds, so
     * the rename handler then shows "(0)" and the title result in onActivityResult leaves the
     * toolbar unchanged.
     */
    private int groupMembersCount = 0;

    private RelativeLayout toMeetRl;
    private ImageView toMeetCloseImg;

    /**
     * Both conversation fields are set from the intent data in onCreate before initView and
     * initEvent run; initEvent reads mConversationType to decide whether to install the mention
     * listener.
     */
    private Conversation.ConversationType mConversationType;
    private String mtargetId;

    /**
     * Set from the local group row in onCreate and again from a successful server fetch; it is
     * only ever turned on, never reset. Its value is handed to ChooseAtMemberActivity when a
     * mention is typed.
     */
    private boolean isGroupCreator = false;//是否为群主

    /**
     * Card fields are filled by showSendCardDialog from the matching staff entry and read later
     * when the confirm button builds the card; sex keeps its previous value when no staff entry
     * matches.
     */
    private String iconUrl = "";
    private String mobile = ""; // sendCard
    private String email = "";
    private String cardUserId = "";
    private String deptName = "";
    private String sex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongyun_im_chattest);
        // Registration is guarded so the same subscriber is not registered twice; onDestroy
        // mirrors this with a guarded unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();

        mtargetId = intent.getData().getQueryParameter("targetId");
        // The segment is upper-cased with Locale.US so that, for example, "group" maps to the
        // GROUP constant whatever the device locale is.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        // initEvent must run after mConversationType is assigned, because it checks for GROUP.
        initView();
        initEvent();

        //群主
        try {
            // Looks up the stored group row for this targetId to learn the owner; when no row
            // matches, the lookup yields null, the owner comparison throws, and the exception is
            // only logged, leaving isGroupCreator false.
            RongyunIMGroupResponse groupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao()
                    .queryBuilder()
                    .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(mtargetId))
                    .unique();
            if (groupResponse.getGroupOwner().equals(DataManager.getIMUserId())) {
                this.isGroupCreator = true;
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e.toString());
        }


        // The title parameter may be absent; getGroupData then falls back to the group name from
        // the server.
        title = intent.getData().getQueryParameter("title");
        oaToolBar.setTitle(title);
        if (mConversationType == Conversation.ConversationType.GROUP) {
            getGroupData(mtargetId);
        }
        if (mConversationType == Conversation.ConversationType.PRIVATE || mConversationType == Conversation.ConversationType.SYSTEM) {
            getSingleUserInfo(mtargetId);
        }

        // Targets containing "_sv_" get a toolbar without the more icon and with an empty right
        // listener; all other targets open ChatDetailActivity with request code 14 from the more
        // icon.
        if (!mtargetId.contains("_sv_")) {
            oaToolBar.setRightImg(R.mipmap.ic_more)
                    .setOnLeftListener(() -> {
                        // Taps within 1000 ms of the previous one are ignored. While the message
                        // adapter shows checkboxes, back leaves that mode instead of closing the
                        // screen.
                        if (ClickUtils.fastClick(1000)) return;
                        if (fragement != null
                                && fragement.getMessageAdapter() != null
                                && fragement.getMessageAdapter().isShowCheckbox()) {
                            fragement.resetMoreActionState();
                        } else {
                            onBackPressed();
                        }
                    })
                    .setOnRightListener(() -> {
                        Intent chatDetailIntent = new Intent();
                        chatDetailIntent.setClass(RongyunIMChatActivity.this, ChatDetailActivity.class);
                        chatDetailIntent.putExtra("targetId", mtargetId);
                        chatDetailIntent.putExtra("type", mConversationType.getValue());
                        // onActivityResult never tests request code 14; it reacts to result codes
                        // 15, 31 and 32 from whichever screen returns them.
                        startActivityForResult(chatDetailIntent, 14);
                    });
        } else {
            oaToolBar.setOnLeftListener(() -> {
                if (ClickUtils.fastClick(1000)) return;
                if (fragement != null
                        && fragement.getMessageAdapter() != null
                        && fragement.getMessageAdapter().isShowCheckbox()) {
                    fragement.resetMoreActionState();
                } else {
                    onBackPressed();
                }
            }).setOnRightListener(() -> {
            });
        }


        // The listeners above only read the fragment when tapped, and they null-check it, so a tap
        // before this assignment falls through to onBackPressed.
        fragement = (UWorkerConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mtargetId).build();

        fragement.setUri(uri);
    }


    private void initView() {
        oaToolBar = findViewById(R.id.toolbar);
        toMeetRl = findViewById(R.id.rl_to_meet);
        toMeetCloseImg = findViewById(R.id.img_to_meet_close);
    }

    private void initEvent() {
        // Closing the banner discards the stored meeting parameters, writing empty strings and -1
        // ports so onResume no longer shows it; isAppointment is left untouched.
        toMeetCloseImg.setOnClickListener(v -> {
            toMeetRl.setVisibility(View.GONE);
            SPUtils.putString(this, "meetMessage", "");
            SPUtils.putString(this, "meetRoomId", "");
            SPUtils.putInt(this, "meetWsPort", -1);
            SPUtils.putInt(this, "meetHttpPort", -1);
            SPUtils.putString(this, "meetServerUrl", "");
            SPUtils.putString(this, "meetIndex", "");
        });

        //@监听
        if (mConversationType == Conversation.ConversationType.GROUP) {
            // Typing a mention in a group opens ChooseAtMemberActivity and the listener returns
            // true; the chosen member comes back through result code 31, or mention-all through
            // result code 32.
            RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
                @Override
                public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
                    ChooseAtMemberActivity.show(RongyunIMChatActivity.this, targetId, isGroupCreator);
                    return true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener lives on the shared RongMentionManager singleton, so it is cleared for
        // group chats to stop it pointing at this finished activity.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            RongMentionManager.getInstance().setMentionedInputListener(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Dials the peer by scanning every locally stored staff entry, ordered by employee number, for
     * userIds equal to this conversation's targetId. Each match with a non-empty mobile opens the
     * dialer with a tel: URI; when nothing matches, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getIMPhoneCallEvent(IMPhoneCallEvent messageEvent) {
        //获取电话号码
        List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao()
                .queryBuilder()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                .list();
        for (StaffBean item : list) {
            if (mtargetId.equals(item.getUserId())) {
                String mobile = item.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }

            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupNameModifyEvent(RongYunGroupNameModifyEvent messageEvent) {
        // Only events for this conversation update the title, combining the new name with the
        // count from the last group fetch.
        if (mtargetId.equals(messageEvent.getTargetId())) {
            oaToolBar.setTitle(messageEvent.getGroupName() + "(" + groupMembersCount + ")");
        }
    }


    /**
     * 群成员退群
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupNameModifyEvent(RongyunGroupMemberQuitEvent messageEvent) {
        // Refetches the group so the member count, the stored rows and the more button reflect the
        // departure.
        if (mtargetId.equals(messageEvent.getGroupId())) {
            getGroupData(mtargetId);
        }
    }

    /**
     * 群解散
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupDismissEvent(RongyunGroupDismissEvent messageEvent) {
        if (mtargetId.equals(messageEvent.getGroupId())) {
            // A toast is shown only when this activity class is at the top of the current task,
            // checked through getRunningTasks(1) and a comparison with this class's fully
            // qualified name; the screen itself stays open.
            ActivityManager activitiesManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activitiesManager.getRunningTasks(1);
            ComponentName mComponentName = runningTaskInfos.get(0).topActivity;
            String mClass = mComponentName.getClassName();
            if (mClass.equals("com.syvanix.oa.features.rongyunim.RongyunIMChatActivity")) {
                ToastUtils.showShort("该群已解散");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getJanusMessageParamsEvent(JanusMessageEventBean bean) {
        // Private chats send a Janus custom message with media type "video" to the peer and open
        // VideoMeetingActivity only after the send succeeds; group chats send nothing here and
        // hand all room parameters plus the title to ChooseMemberInVideoActivity. Other
        // conversation types do nothing.
        String room = bean.getRoom();
        String server = bean.getServer();
        String wsPort = bean.getWsPort();
        String serverUrl = bean.getServerUrl();
        String http_port = bean.getHttpPort();

        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            JanusCustomMessage janusCustomMessage = JanusCustomMessage.obtain(room, server, wsPort, serverUrl, http_port, "video");
            Message message = Message.obtain(mtargetId, mConversationType, janusCustomMessage);
            RongIM.getInstance().sendMessage(message, "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    //保存视频会议消息
                    JMessageManager.videoMessage = message;
                    // The sent message is kept in the shared static JMessageManager.videoMessage
                    // before the meeting screen starts.
                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                    Intent intent = new Intent(RongyunIMChatActivity.this, VideoMeetingActivity.class);
                    intent.putExtra("isSelf", true);
                    // Only private chats reach this callback, so the "group" extra is false here.
                    intent.putExtra("group", mConversationType == Conversation.ConversationType.GROUP);
                    intent.putExtra("userId", mtargetId);
                    startActivity(intent);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                    // A failed send only shows a toast; no meeting screen is opened.
                    ToastUtils.showShort("会议消息发送失败");
                }
            });
        }
        if (mConversationType == Conversation.ConversationType.GROUP) {
            ChooseMemberInVideoActivity.show(this, mtargetId, room, server, wsPort, serverUrl, http_port, title);
        }
    }

    /**
     * Finds the staff entry whose userId equals id, copies its contact details into the card
     * fields and derives iconUrl, then shows a confirm dialog. Only the confirm button builds and
     * sends a BusinessCardCustomMessage to this conversation. All card fields except sex are reset
     * to "" first, so an unmatched id sends empty contact details.
     */
    private void showSendCardDialog(String name, String id) {
        //获取logo
        iconUrl = "";
        this.mobile = "";
        this.email = "";
        this.cardUserId = "";
        this.deptName = "";
        List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
        if (!list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                StaffBean item = list.get(i);
                // Entries without a userId are skipped, and the loop stops at the first match.
                if (item.getUserId() != null) {
                    if (id.equals(item.getUserId())) {
                        String portraitUrl = item.getPortraitUrl();
                        this.mobile = item.getMobile();
                        this.email = item.getEmail();
                        this.cardUserId = item.getUserId() != null ? item.getUserId() : "";
                        this.deptName = item.getDeptName();
                        this.sex = item.getSex();
                        // A portrait that already starts with "http" is used as is. Otherwise a
                        // non-null portrait is appended to JMessageManager.BASE_URL, so "/p/a.png"
                        // becomes BASE_URL + "/p/a.png".
                        if (portraitUrl != null && portraitUrl.startsWith("http")) {
                            iconUrl = portraitUrl;
                        } else if (portraitUrl != null) {
                            iconUrl = JMessageManager.BASE_URL + portraitUrl;
                        }
                        break;
                    }
                }

            }

        }
        SendBusinessCardDialog.Builder builder = new SendBusinessCardDialog.Builder(this);
        builder.setTitle("确定发送名片至本聊天？");
        builder.setLeftButton("取消", new SendBusinessCardDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardDialog dialog) {
                dialog.cancel();
            }
        });
        builder.setRightButton("确定", new SendBusinessCardDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardDialog dialog) {
                // The card is built when confirm is tapped, from the field values at that moment;
                // a successful send does nothing further, while a failure toasts the error
                // message.
                dialog.cancel();
                //发送名片消息
                BusinessCardCustomMessage businessCardCustomMessage = new BusinessCardCustomMessage(name, id, deptName,
                        mobile, email, sex, iconUrl, "名片分享消息", "Android端");
                Message message = Message.obtain(mtargetId, mConversationType, businessCardCustomMessage);
                RongIM.getInstance().sendMessage(message, "分享消息", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showShort("分享失败" + errorCode.getMessage());
                        Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                    }
                });
            }
        });
        SendBusinessCardDialog mDialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user must pick one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below reads extras, so a result without data, such as a cancellation, is
        // ignored outright.
        if (data == null) {
            return;
        }

        // Request 105 returns parallel arrays idArr and nameArr; only the first id and name are
        // used for the card dialog, and an empty first id shows nothing.
        if (requestCode == 105) {
            List<String> idArr = Arrays.asList(data.getStringArrayExtra("idArr"));
            List<String> nameArr = Arrays.asList(data.getStringArrayExtra("nameArr"));
            if (idArr == null || nameArr == null) return;
            String id = idArr.get(0);
            String name = nameArr.get(0);
            if (TextUtils.isEmpty(id)) return;
            showSendCardDialog(name, id);
        }

        //改变群名称
        if (resultCode == 15) {
            // Result 15 carries a new title; the toolbar only changes once a member count is
            // known, otherwise just the stored title is replaced for the next group fetch.
            title = data.getStringExtra("conv_title");
            if (groupMembersCount > 0) {
                oaToolBar.setTitle(title + "(" + groupMembersCount + ")");
            }
        }

        //点击@某人回调
        if (resultCode == 31) {
            // Result 31 inserts a mention of the picked user, whose details are taken from Rong's
            // user info cache.
            String targetId = data.getStringExtra("targetId");
            if (!TextUtils.isEmpty(targetId)) {
                RongUserInfoManager userInfoManager = RongUserInfoManager.getInstance();
                UserInfo userInfo = userInfoManager.getUserInfo(targetId);
                RongMentionManager.getInstance().mentionMember(userInfo);
            }
        }

        //点击@所有人回调
        if (resultCode == 32) {
            boolean atall = data.getBooleanExtra("atall", false);
            if (atall) {
                // Mention-all is expressed as a UserInfo with id "-1" and the display name "所有成员".
                UserInfo mentionedAllUserInfo = new UserInfo("-1", "所有成员", null);
                RongMentionManager.getInstance().mentionMember(mentionedAllUserInfo);
            }
        }
    }

    /**
     * 获取群信息
     */
    private void getGroupData(String groupId) {
        // The request is tied to this activity through RxLifecycleUtil.bindUntilDestroy, so the
        // subscription ends when the activity is destroyed.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                        .getRongyunIMGroupInfo(groupId),
                new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                    @Override
                    public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                        super.onResult(response);
                        // Only code "200" with data updates the cache, the database and the
                        // title. Code "202" with the message "群组不存在" hides the more
                        // button and deletes the local group row.
                        if ("200".equals(response.getCode())) {
                            if (response.getData() != null) {
                                // The owner check is skipped when no IM user id is known, leaving
                                // isGroupCreator as it was.
                                if (DataManager.getIMUserId() != null) {
                                    if (DataManager.getIMUserId().equals(response.getData().getGroupOwner())) {
                                        isGroupCreator = true;
                                    }
                                }
                                String groupName = response.getData().getGroupName();
                                // A null portrait stays null rather than being parsed, so
                                // Uri.parse never receives null.
                                Group groupInfo = new Group(groupId, groupName,
                                        response.getData().getGroupPortrait() == null ? null : Uri.parse(response.getData().getGroupPortrait()));
                                RongIM.getInstance().refreshGroupInfoCache(groupInfo);

                                //数据保存
                                for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean memberBean :
                                        response.getData().getImGroupMemberDtoList()) {
                                    ImGroupMemberDtoListBean memberBeanNew = new ImGroupMemberDtoListBean();
                                    memberBeanNew.setGroupId(memberBean.getGroupId());
                                    memberBeanNew.setUserId(memberBean.getUserId());
                                    memberBeanNew.setUserName(memberBean.getUserName());
                                    memberBeanNew.setUserPortrait(memberBean.getUserPortrait());
                                    DBUtils.saveGroupMember(memberBeanNew);
                                }
                                RongyunIMGroupResponse groupBean = new RongyunIMGroupResponse();
                                groupBean.setGroupId(response.getData().getGroupId());
                                groupBean.setGroupMark(response.getData().getGroupMark());
                                groupBean.setGroupName(response.getData().getGroupName());
                                groupBean.setGroupOwner(response.getData().getGroupOwner());
                                groupBean.setCreateTime(response.getData().getCreateTime());
                                groupBean.setUpdateTime(response.getData().getUpdateTime());
                                groupBean.setGroupPortrait(response.getData().getGroupPortrait());
                                groupBean.setGroupType(response.getData().getGroupType());
                                DBUtils.saveGroup(groupBean);

                                // For example, a title "Team" with 5 members gives "Team(5)"; with
                                // no title the server's group name is used in its place.
                                groupMembersCount = response.getData().getImGroupMemberDtoList().size();
                                if (TextUtils.isEmpty(title)) {
                                    oaToolBar.setTitle(response.getData().getGroupName() + "(" + groupMembersCount + ")");
                                } else {
                                    oaToolBar.setTitle(title + "(" + groupMembersCount + ")");
                                }

                                //判断自己是否包含在群聊内
                                boolean isInGroup = false;
                                String imUserID = DataManager.getIMUserId();
                                for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean memberBean : response.getData().getImGroupMemberDtoList()) {
                                    if (imUserID.equals(memberBean.getUserId())) {
                                        if (!isInGroup) {
                                            isInGroup = true;
                                        }
                                    }
                                }
                                if (!isInGroup) {
                                    oaToolBar.setRightGone();
                                }

                            }
                        } else if ("202".equals(response.getCode())
                                && "群组不存在".equals(response.getMessage())) {
                            oaToolBar.setRightGone();
                            DBUtils.deleteGroup(groupId);
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    @Override
    public boolean isUseEventBus() {
        // Returns false for IBaseActivity; this activity registers itself with EventBus directly
        // in onCreate and unregisters in onDestroy.
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner needs both a stored room id and server URL. Appointment meetings show it at
        // once, while other meetings first ask the server about the room, whose id is parsed as a
        // long, for example "1024".
        String meetRoomId = SPUtils.getString(this, "meetRoomId");
        String meetServerUrl = SPUtils.getString(this, "meetServerUrl");
        if (!TextUtils.isEmpty(meetRoomId) && !TextUtils.isEmpty(meetServerUrl)) {
            if (SPUtils.getBoolean(this, "isAppointment")) {
                obtainAdvanceMeetingStatusSucceed(0);
            } else {
                obtainAdvanceMeetingStatus(Long.parseLong(meetRoomId));
            }

        }
    }

    /**
     * Status 0 shows the join banner and wires its click; any other status wipes the stored
     * meeting parameters except isAppointment. Both callers in this class pass 0.
     */
    public void obtainAdvanceMeetingStatusSucceed(int status) {
        String meetIndex = SPUtils.getString(this, "meetIndex");
        String meetRoomId = SPUtils.getString(this, "meetRoomId");
        int meetWsPort = SPUtils.getInt(this, "meetWsPort");
        int meetHttpPort = SPUtils.getInt(this, "meetHttpPort");
        String meetServerUrl = SPUtils.getString(this, "meetServerUrl");
        boolean isAppointment = SPUtils.getBoolean(this, "isAppointment");
        // The stored values are rechecked because the banner's close button or an earlier join may
        // have cleared them since onResume read them.
        if (TextUtils.isEmpty(meetRoomId) || TextUtils.isEmpty(meetServerUrl)) {
            return;
        }
        if (status == 0) {
            toMeetRl.setVisibility(View.VISIBLE);
            toMeetRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //入会去除本地的
                    SPUtils.putString(RongyunIMChatActivity.this, "meetRoomId", "");
                    SPUtils.putInt(RongyunIMChatActivity.this, "meetWsPort", -1);
                    SPUtils.putInt(RongyunIMChatActivity.this, "meetHttpPort", -1);
                    SPUtils.putString(RongyunIMChatActivity.this, "meetServerUrl", "");
                    SPUtils.putString(RongyunIMChatActivity.this, "meetIndex", "");
                    SPUtils.putBoolean(RongyunIMChatActivity.this, "isAppointment", false);

                    //清除之前的转发消息
                    JMessageManager.forwardRongYunMsg.clear();
                    // The static JMessageManager fields receive this meeting's room, index, ports
                    // and server URL, after the forwarded-message list is emptied.
                    JMessageManager.roomId = meetRoomId;
                    Intent intent = new Intent(RongyunIMChatActivity.this, JanusActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userName", DataManager.getName());
                    //存储这次会议的参数
                    JMessageManager.appointPcHttpUrl = meetIndex;
                    JMessageManager.appointMeetWsport = meetWsPort;
                    JMessageManager.appointMeetServerUrl = meetServerUrl;
                    JMessageManager.appointMeetHttpPort = meetHttpPort;
                    intent.putExtra("wsPort", String.valueOf(meetWsPort));
                    intent.putExtra("serverUrl", meetServerUrl);
                    intent.putExtra("appointment", isAppointment);
                    // For example, room "1024" with index "abc" gives roomID "1024:abc"; with an
                    // empty index the server URL follows the colon instead.
                    if (!TextUtils.isEmpty(meetIndex)) {
                        intent.putExtra("roomID", meetRoomId + ":" + meetIndex);
                    } else {
                        intent.putExtra("roomID", meetRoomId + ":" + meetServerUrl);
                    }
                    startActivity(intent);
                    // The banner is hidden after JanusActivity starts, and it stays hidden on
                    // later resumes because the stored room id is now empty.
                    toMeetRl.setVisibility(View.GONE);
                }
            });
        } else {
            //删除会议在本地的id
            SPUtils.putString(RongyunIMChatActivity.this, "meetRoomId", "");
            SPUtils.putInt(RongyunIMChatActivity.this, "meetWsPort", -1);
            SPUtils.putInt(RongyunIMChatActivity.this, "meetHttpPort", -1);
            SPUtils.putString(RongyunIMChatActivity.this, "meetServerUrl", "");
            SPUtils.putString(RongyunIMChatActivity.this, "meetIndex", "");
        }
    }

    /**
     * 获取房间状态接口
     */
    public void obtainAdvanceMeetingStatus(long roomId) {
        // A code "200" response with non-null data shows the banner; "200" without data does
        // nothing, and any other code toasts the server's message. Errors are passed to
        // AuthObserver and also logged under the "gateway-address" tag.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class)
                        .getRoomByRoomId(roomId),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse resultData) {
                        super.onResult(resultData);
                        if ("200".equals(resultData.getCode())) {
                            if (resultData.getData() != null) {
                                obtainAdvanceMeetingStatusSucceed(0);
                            }
                        } else {
                            ToastUtils.showShort(resultData.getMessage());
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        Log.d("gateway-address", e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    /**
     * Puts the peer's name and portrait into Rong's user info cache. An empty portrait URL gives a
     * null avatar URI, a user without a userId is not cached, and a null response or null data
     * leaves the cache unchanged. Errors and the no-network case go to AuthObserver's default
     * handling.
     */
    private void getSingleUserInfo(String userId) {
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                        .getOtherUserInfo(userId),
                new AuthObserver<BaseResponse<StaffBean>>() {
                    @Override
                    public void onResult(BaseResponse<StaffBean> response) {
                        super.onResult(response);
                        if (response == null) {
                            return;
                        }
                        StaffBean user = response.getData();
                        if (user != null) {
                            if (TextUtils.isEmpty(user.getPortraitUrl())) {
                                if (user.getUserId() != null) {
                                    UserInfo userInfo = new UserInfo(user.getUserId(), user.getName(), null);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }
                            } else {
                                Uri iconUrl = Uri.parse(user.getPortraitUrl());
                                if (user.getUserId() != null) {
                                    UserInfo userInfo = new UserInfo(user.getUserId(), user.getName(), iconUrl);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                }, RxLifecycleUtil.bindUntilDestroy(this));

    }
}
