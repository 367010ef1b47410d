/*
 * Runs the main messaging screen: a toolbar with avatar, search, to-do badge and a plus menu, an
 * embedded RongIM conversation list, a banner for rejoining a saved meeting, and the app-wide
 * RongIM receive listener. The listener answers call invitations, turns call status messages into
 * local broadcasts, syncs local group and member rows from group notifications, and records
 * @-mentions. The presenter from getP() does the server work and calls back into the public
 * *Succeed and *Success methods. Across those calls, chatType, mtargetId and conversationType must
 * be set before the presenter is asked for a meeting. The saved meeting lives in SPUtils keys that
 * onResume reads.
 */
package com.syvanix.oa.features.rongyunim.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.adapter.CustomConversationListAdapter;
import com.syvanix.oa.features.rongyunim.custommessage.GroupInfoUpdateCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.rongyunim.event.RongyunGroupMemberQuitEvent;
import com.syvanix.oa.features.rongyunim.event.RongYunGroupNameModifyEvent;
import com.syvanix.oa.features.rongyunim.presenter.FragmentRongyunMessagePresenter;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.relationship.group.activity.Switch_businessesActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.UserDataObserver;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that activate() can hand this fragment to the location client
 * as its listener.
 */
public class FragmentRongyunMessage extends BaseFragment<FragmentRongyunMessagePresenter> implements AMapLocationListener {
    /**
     * The embedded conversation list, looked up by id in initFragment. It is given its adapter and
     * URI there, and again after an enterprise switch.
     */
    private SubConversationListFragment fragement;

    /**
     * Kept as a field so that onDestroy passes the same instance to removeObserverHeadUrl that
     * onCreate registered. It returns null because Function1<String, Void> must return a value.
     */
    private Function1<String, Void> headUrlObserver;
    /**
     * lat, lon and address are sent as extras by the scan menu item, and each is replaced by ""
     * when it is null.
     */
    private String lat;
    private String lon;
    private String address;
    //扫一扫
    private ImageView btnAddress;
    /**
     * Opens SearchContactsActivity when tapped.
     */
    private ImageView search;
    /**
     * Shows the user's avatar, redrawn in onResume and by headUrlObserver. Tapping it posts a
     * ClickAccountEvent.
     */
    private ImageView accountImageView;
    //标题栏
    private Toolbar toolbar;
    //去会议
    private RelativeLayout toMeetRl;
    private ImageView toMeetCloseImg;
    /**
     * Opens the enterprise picker with request code 101, which onActivityResult handles.
     */
    private LinearLayout mSwitchbusinesses;
    /**
     * To-do count badge, hidden whenever the count is "0".
     */
    private TextView unDoneCountTextView;
    private LinearLayout mtodoLv;

    /**
     * Created lazily by activate and destroyed and nulled by deactivate, so each activate after a
     * deactivate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    //融云
    Conversation.ConversationType[] mConversationsTypes = {
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.DISCUSSION,
    };
    /**
     * Plus-menu position last chosen: 1 means chat, 2 voice meeting, 3 video meeting. It decides
     * whether a contact pick opens a chat or starts a call, and whether the invitation is audio or
     * video.
     */
    private int chatType = 0;
    /**
     * conversationType and mtargetId name the conversation that createAdvanceConfereeSucceed sends
     * the invitation to. Both must be set before getP().createAdvanceConferee() is called.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String mtargetId;
    private int from = 0;


    /**
     * Layout inflated for this fragment. It must contain the toolbar views and the
     * conversationlist child fragment that initView and initFragment look up.
     */
    @Override
    protected int contentLayout() {
        return R.layout.activity_rongyun_test;
    }

    /**
     * Left empty; the view setup is done by initView(View), which onViewCreated calls.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Order matters here. initView must fill the view fields before initEvent attaches listeners
     * to them, and before initFragment looks up the child list. The receive listener is installed
     * before the permission prompt. Every granted permission in the combined request calls
     * activate(). A plain denial is only logged, and "never ask again" opens the dialog that links
     * to app settings.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initFragment();
        initEvent();
        initMessageReceivedListener();
        //判断权限
        DevRing.permissionManager().requestEachCombined(getActivity(), new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                // Starts or restarts location updates; a second grant reuses the existing client.
                activate();
            }

            @Override
            public void onDenied(String permission) {
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permission) {
                //请求权限被拒绝，并且选择了“不再提醒”，会在该方法中回调
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * The fragment whose listener is set; a second main screen may have set its own since.
     */
    private static FragmentRongyunMessage receiver;

    /**
     * Records this instance as receiver and replaces the one process-wide RongIM receive listener.
     * onDestroyView removes the listener only while this instance is still the receiver. onResume
     * installs it again when another instance has taken over. onReceived returns true only for an
     * offline Dismiss notification; every other path returns false.
     */
    private void initMessageReceivedListener() {
        receiver = this;
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean isOffline) {
                LogUtils.d("NewChat message " + message.getTargetId() + "/" + message.toString() + "/" + isOffline);
                // Read once up front; the handUP and answer branches compare it with the current
                // user id.
                String senderUserId = message.getSenderUserId();
                // Call invitations and call status messages are acted on only when isOffline is
                // false. Offline ones skip straight to the group-notification and text checks
                // below.
                if (!isOffline) {
                    if (message.getContent() instanceof JanusCustomMessage) {
                        // Busy case: a meeting is already open, so the invitation is answered with
                        // a "timeOut" status. The status carries the invitation's room and this
                        // user's IM id and is sent into the same conversation. Once it is sent,
                        // the reply itself is deleted: from the server for GROUP, and from the
                        // local store by message id for PRIVATE. This keeps it out of the chat
                        // history.
                        if (JMessageManager.isMeetingOpen) {
                            MeetingStatusCustomMessage statusCustomMessage = new MeetingStatusCustomMessage(((JanusCustomMessage) message.getContent()).getRoom(), "timeOut", DataManager.getIMUserId());
                            Message timeOutMessage = Message.obtain(message.getTargetId(), message.getConversationType(), statusCustomMessage);
                            // The empty push content and null push data mean the reply sends no
                            // push text of its own.
                            RongIM.getInstance().sendMessage(timeOutMessage, "", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message1) {
                                    if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                        RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message1}, new RongIMClient.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                            }
                                        });
                                    }
                                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                        RongIM.getInstance().deleteMessages(new int[]{message1.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode e) {
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(Message message1, RongIMClient.ErrorCode errorCode) {
                                    LogUtils.d("onError", errorCode);
                                }
                            });
                            // Ends handling for this invitation; the remaining checks cannot match
                            // a JanusCustomMessage anyway.
                            return false;
                        } else {
                            // Reads the top activity of the current task to see whether the call
                            // screen is already showing. This needs getActivity() to be non-null
                            // while the message arrives.
                            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                            ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
                            ComponentName cn = runningTaskInfo.topActivity;
                            String currentActivityName = cn.getClassName();
                            // If the call screen is already on top, the invite is refused with
                            // "timeOut". Like the branch above, this reply is addressed to the
                            // conversation target id.
                            if (currentActivityName.equals("com.syvanix.oa.features.video.activity.VideoMeetingActivity")) {
                                MeetingStatusCustomMessage statusCustomMessage = new MeetingStatusCustomMessage(((JanusCustomMessage) message.getContent()).getRoom(), "timeOut", DataManager.getIMUserId());
                                Message timeOutMessage = Message.obtain(message.getTargetId(), message.getConversationType(), statusCustomMessage);
                                RongIM.getInstance().sendMessage(timeOutMessage, "", null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                    }

                                    @Override
                                    public void onSuccess(Message message1) {
                                        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                            RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message1}, new RongIMClient.OperationCallback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                }
                                            });
                                        }
                                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                            RongIM.getInstance().deleteMessages(new int[]{message1.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode e) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(Message message1, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            } else {
                                // Not busy: the invitation is stored in the static
                                // JMessageManager.videoMessage, and VideoMeetingActivity opens
                                // with isSelf false as the receiving side.
                                // createAdvanceConfereeSucceed fills the same field with isSelf
                                // true on the calling side.
                                JMessageManager.videoMessage = message;
                                Intent intent = new Intent(getActivity(), VideoMeetingActivity.class);
                                intent.putExtra("isSelf", false);
                                startActivity(intent);
                            }
                        }
                    }
                    // Each status string is tested in its own if, and equals allows only one
                    // match. Every branch ends in a local broadcast whose action is the contract
                    // with the open call screen, or in a server-side delete.
                    if (message.getContent() instanceof MeetingStatusCustomMessage) {
                        MeetingStatusCustomMessage statusCustomMessage = (MeetingStatusCustomMessage) message.getContent();
                        // A hang-up. In a group the status message is removed from the server. If
                        // the sender is the current user id (the same account), "pcim" is
                        // broadcast; otherwise "refuse" is broadcast.
                        if ("handUP".equals(statusCustomMessage.getStatus())) {
                            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtils.d("deleteRemoteMessages onSuccess");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        LogUtils.d("deleteRemoteMessages onError", errorCode);
                                    }
                                });
                            }
                            if (senderUserId.equals(RongIM.getInstance().getCurrentUserId())) {
                                Intent intent = new Intent();
                                intent.setAction("pcim");
                                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("refuse");
                                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                            }
                        }
                        // The caller cancelled, so the "cancel" broadcast goes out whatever the
                        // conversation type.
                        if ("cancel".equals(statusCustomMessage.getStatus())) {
                            Intent intent = new Intent();
                            intent.setAction("cancel");
                            Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                        }
                        // A timeout in a private chat closes the call screen through the same
                        // "cancel" action. In a group it is only removed from the server, and no
                        // broadcast is sent.
                        if ("timeOut".equals(statusCustomMessage.getStatus())) {
                            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                Intent intent = new Intent();
                                intent.setAction("cancel");
                                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                            } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                            }

                        }
                        // Someone answered. In a group the status is removed from the server. A
                        // status sent by this account broadcasts "pcim"; one from anyone else
                        // broadcasts "enter".
                        if ("answer".equals(statusCustomMessage.getStatus())) {
                            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                            }
                            if (senderUserId.equals(RongIM.getInstance().getCurrentUserId())) {
                                Intent intent = new Intent();
                                intent.setAction("pcim");
                                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("enter");
                                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                            }
                        }
                    }
                }
                // Group notifications are handled for both live and offline messages. The
                // conversation target id is the group id.
                if (message.getContent() instanceof GroupNotificationMessage) {
                    final String groupId = message.getTargetId();
                    GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) message.getContent();
                    // Quit or Kicked: the data field is JSON with a targetUserIds array, and
                    // matching local member rows of this group are deleted. Example: targetUserIds
                    // ["a","b"] with local rows a and c deletes only a. A payload without that
                    // array throws JSONException, which is logged, and no event is posted.
                    if ("Quit".equals(groupNotificationMessage.getOperation()) || "Kicked".equals(groupNotificationMessage.getOperation())) {


                        try {
                            JSONObject jsonObject = new JSONObject(groupNotificationMessage.getData());
                            JSONArray jsonArray = jsonObject.getJSONArray("targetUserIds");
                            if (jsonArray.length() > 0) {
                                int len = jsonArray.length();
                                // The group's member rows are loaded once, and each target id is
                                // then checked against all of them.
                                List<ImGroupMemberDtoListBean> memberDtoListBeans = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(groupId)).list();
                                for (int i = 0; i < len; i++) {
                                    String userId = jsonArray.getString(i);
                                    for (ImGroupMemberDtoListBean imGroupMemberDtoListBean : memberDtoListBeans) {
                                        if (userId.equals(imGroupMemberDtoListBean.getUserId())) {
                                            DBUtils.deleteGroupMember(imGroupMemberDtoListBean);
                                        }
                                    }
                                }
                            }
                            // new Handler() binds to the calling thread's Looper, so this callback
                            // must run on a thread that has one. The quit event (member not
                            // removed: false) is posted one second later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RongyunGroupMemberQuitEvent(groupId, false));
                                }
                            }, 1000);

                        } catch (JSONException e) {
                            LogUtils.d("JSONException1111111", e.toString());
                            e.printStackTrace();
                        }


                    } else if ("Dismiss".equals(groupNotificationMessage.getOperation())) {
                        LogUtils.d("Dismiss message " + message.getTargetId() + "/" + message.toString() + "/" + isOffline);
                        if (isOffline) {
                            //解散群聊
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    LogUtils.d("removeConversation", aBoolean);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, groupId, System.currentTimeMillis(), new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            DBUtils.deleteGroup(groupId);
                            return true;
                        }
                    } else {
                        // Any other group operation reloads the group from the server so the local
                        // rows match it.
                        checkGroupData(groupId);
                    }
                }
                if (message.getContent() instanceof GroupInfoUpdateCustomMessage) {
                    // modifyType "0" is the only type that posts an event; every modifyType still
                    // leads to the refresh below. The event takes its group id from the payload,
                    // while the refresh uses the conversation target id.
                    GroupInfoUpdateCustomMessage update = (GroupInfoUpdateCustomMessage) message.getContent();
                    // An open chat takes a new group name from this event.
                    if ("0".equals(update.getModifyType())) {
                        EventBus.getDefault().post(new RongYunGroupNameModifyEvent(update.getModifyContent(), update.getTargetGroupId()));
                    }
                    //更新群信息
                    checkGroupData(message.getTargetId());
                }
                // Stores @-mention text per conversation in DataManager.atMessageMap, keyed by
                // target id. MentionedType.ALL always stores the text. PART stores it only when
                // the mentioned id list contains this user's IM id, so a PART mention of others
                // only, or with an empty list, stores nothing.
                if (message.getContent() instanceof TextMessage) {
                    MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
                    if (mentionedInfo != null) {
                        LogUtils.d("atMessageMap", mentionedInfo.getMentionedUserIdList());
                        if (mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
                            TextMessage textMessage = (TextMessage) message.getContent();
                            DataManager.atMessageMap.put(message.getTargetId(), textMessage.getContent());
                        } else if (mentionedInfo.getType() == MentionedInfo.MentionedType.PART) {
                            List<String> list = mentionedInfo.getMentionedUserIdList();
                            if (list != null && !list.isEmpty()) {
                                if (list.contains(DataManager.getIMUserId())) {
                                    TextMessage textMessage = (TextMessage) message.getContent();
                                    DataManager.atMessageMap.put(message.getTargetId(), textMessage.getContent());
                                }
                            }
                        }
                    }
                }
                // Every non-Dismiss path ends here with false.
                return false;
            }
        });
    }

    /**
     * Reloads one group from the server and rewrites local data from the reply. It returns at once
     * when detached, because the request is bound to the activity's lifecycle. The request is
     * disposed when that activity is destroyed.
     */
    private void checkGroupData(final String groupId) {
        //刷新群信息
        if (getActivity() == null){
            return;
        }
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(groupId), new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
            @Override
            public void onResult(BaseResponse<RongyunGroupInfoResponse> response) {
                super.onResult(response);
                // Local data is replaced only on code "200" with data. The cached
                // group info, the group row and every member row are rewritten from the response.
                // Any exception in this block is dropped silently.
                if ("200".equals(response.getCode())) {
                    try {
                        if (response.getData() != null) {
                            final String groupName = response.getData().getGroupName();
                            // The portrait URI is null when the server sends none.
                            // refreshGroupInfoCache updates the name and portrait that RongIM
                            // shows for this group id.
                            final Group groupInfo = new Group(groupId, groupName,
                                    response.getData().getGroupPortrait() == null ? null : Uri.parse(response.getData().getGroupPortrait()));
                            RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                            final List<RongyunGroupInfoResponse.ImGroupMemberDtoListBean> imGroupMemberDtoListBeans = response.getData().getImGroupMemberDtoList();
                            //群
                            DBUtils.deleteGroup(groupId);
                            RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();
                            rongyunIMGroupResponse.setGroupId(response.getData().getGroupId());
                            rongyunIMGroupResponse.setGroupMark(response.getData().getGroupMark());
                            rongyunIMGroupResponse.setGroupName(response.getData().getGroupName());
                            rongyunIMGroupResponse.setGroupOwner(response.getData().getGroupOwner());
                            rongyunIMGroupResponse.setCreateTime(response.getData().getCreateTime());
                            rongyunIMGroupResponse.setUpdateTime(response.getData().getUpdateTime());
                            rongyunIMGroupResponse.setGroupPortrait(response.getData().getGroupPortrait());
                            rongyunIMGroupResponse.setGroupType(response.getData().getGroupType());
                            DBUtils.saveGroup(rongyunIMGroupResponse);
                            //群员
                            String myImUserId = DataManager.getIMUserId();
                            // isMember becomes true when this user's IM id is in the returned
                            // member list. The event carries !isMember, so true means this user is
                            // no longer in the group. Example: members [x, y] with own id z posts
                            // (groupId, true).
                            boolean isMember = false;
                            for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean imGroupMemberDtoListBean : imGroupMemberDtoListBeans) {
                                ImGroupMemberDtoListBean imGroupMemberDtoListBean1 = new ImGroupMemberDtoListBean();
                                imGroupMemberDtoListBean1.setGroupId(imGroupMemberDtoListBean.getGroupId());
                                imGroupMemberDtoListBean1.setUserId(imGroupMemberDtoListBean.getUserId());
                                imGroupMemberDtoListBean1.setUserName(imGroupMemberDtoListBean.getUserName());
                                imGroupMemberDtoListBean1.setUserPortrait(imGroupMemberDtoListBean.getUserPortrait());
                                DBUtils.saveGroupMember(imGroupMemberDtoListBean1);
                                if (myImUserId.equals(imGroupMemberDtoListBean.getUserId())) {
                                    isMember = true;
                                }
                            }
                            EventBus.getDefault().post(new RongyunGroupMemberQuitEvent(groupId, !isMember));
                        }
                    } catch (Exception e) {

                    }
                }
                // Code "202" deletes the local group row only when the message is exactly "群组不存在"
                // (group does not exist). Other 202 messages change nothing.
                if ("202".equals(response.getCode())) {
                    //群组不存在
                    if ("群组不存在".equals(response.getMessage())) {
                        DBUtils.deleteGroup(groupId);
                    }
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, RxLifecycleUtil.bindUntilDestroy(getActivity()));
    }

    /**
     * Plus-menu entries, filled by initView. Their order gives the position numbers that
     * showRightList's click handler reads: 0 scan, 1 chat, 2 voice, 3 video.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Sizes the toolbar to sit under the status bar: height = status bar height + 50dp, with top
     * padding equal to the status bar height. Example: a 72px status bar at density 3 gives 72 +
     * 150 = 222px tall with 72px top padding.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        btnAddress = view.findViewById(R.id.btnAddress);
        search = view.findViewById(R.id.search);
        accountImageView = view.findViewById(R.id.img_account);
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) toolbar.getLayoutParams());
        layoutParams.height = (int) (MApplication.getStatusBarHeight(getActivity()) + SizeUtils.dp2px(50));
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(getActivity()), 0, 0);
        toolbar.setLayoutParams(layoutParams);
        //去会议
        toMeetRl = view.findViewById(R.id.rl_to_meet);
        toMeetCloseImg = view.findViewById(R.id.img_to_meet_close);
        mSwitchbusinesses = view.findViewById(R.id.switchbusinesses);
        unDoneCountTextView = view.findViewById(R.id.unDoneCount);
        mtodoLv = view.findViewById(R.id.lv_todo);
        // The string ids "0" to "3" match each item's position in menuItems.
        MenuItem scanItem = new MenuItem("0", R.mipmap.ic_scan, "扫一扫");
        MenuItem startChatItem = new MenuItem("1", R.mipmap.ic_start_chat, "发起聊天");
        MenuItem startAudioItem = new MenuItem("2", R.mipmap.ic_start_audio, "语音会议");
        MenuItem startVideoItem = new MenuItem("3", R.mipmap.ic_chat_video, "视频会议");
        menuItems.add(scanItem);
        menuItems.add(startChatItem);
        menuItems.add(startAudioItem);
        menuItems.add(startVideoItem);

        //待办
        String myTodoCount = DataManager.getMyTodoCount();
        // The cached count is a string: "0" hides the badge, and any other value is shown as is
        // until selectMyTodoCount reports a fresh number.
        if ("0".equals(myTodoCount)) {
            unDoneCountTextView.setVisibility(View.GONE);
        } else {
            unDoneCountTextView.setText(myTodoCount);
            unDoneCountTextView.setVisibility(View.VISIBLE);
        }

        // An optional "extra_toolbar_title" argument replaces the toolbar title; a null or empty
        // value keeps the layout's title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("extra_toolbar_title");
            if (!StringUtils.isEmpty(title)) {
                TextView titleTv = toolbar.findViewById(R.id.titleText);
                titleTv.setText(title);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The observer is registered here and removed in onDestroy, so it lives as long as the
        // fragment, not just its view. The lambda ignores the passed URL and redraws from
        // DataManager's head image and sex.
        super.onCreate(savedInstanceState);
        //头像监听
        headUrlObserver = localHeadUrl -> {
            AvatarUtils.displayRongYunServerCircleAvatar(accountImageView,DataManager.getHeadImg(),DataManager.getSex());
            return null;
        };
        UserDataObserver.observerHeadUrl(headUrlObserver);
    }

    private void initFragment() {
        fragement = (SubConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
        fragement.setAdapter(new CustomConversationListAdapter(getActivity()));
        Uri uri = Uri.parse("rong://" + MApplication.getInstance().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        fragement.setUri(uri);
    }

    @Override
    protected void initImmersionBar() {
        BarUtils.setStatusBarLightMode(this.getActivity(), false);
        // Opaque status bar color 0xFFEAEDF0 (alpha FF, RGB EA ED F0), a light grey.
        BarUtils.applyStatusBarColor(this.getActivity(), 0xFFEAEDF0, false);
    }


    @Override
    protected void initEvent() {
        search.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SearchContactsActivity.class));
        });
        accountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevRing.busManager().postEvent(new ClickAccountEvent());
            }
        });
        mSwitchbusinesses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(FragmentRongyunMessage.this.getActivity(), Switch_businessesActivity.class);
                // Request code 101 is read by onActivityResult, which switches enterprise when a
                // tenantId comes back.
                startActivityForResult(intent, 101);
            }
        });
        //会议关闭
        toMeetCloseImg.setOnClickListener(v -> {
            // Closing the banner clears the saved meeting: strings become "" and ports become -1.
            // onResume then finds meetRoomId empty and keeps the banner hidden. isAppointment is
            // left as it is here.
            toMeetRl.setVisibility(View.GONE);
            SPUtils.putString(Objects.requireNonNull(getActivity()), "meetMessage", "");
            SPUtils.putString(Objects.requireNonNull(getActivity()), "meetRoomId", "");
            SPUtils.putInt(Objects.requireNonNull(getActivity()), "meetWsPort", -1);
            SPUtils.putInt(Objects.requireNonNull(getActivity()), "meetHttpPort", -1);
            SPUtils.putString(Objects.requireNonNull(getActivity()), "meetServerUrl", "");
            SPUtils.putString(Objects.requireNonNull(getActivity()), "meetIndex", "");
        });
        btnAddress.setOnClickListener(v -> showRightList());
        mtodoLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the to-do center in the H5 container. The session token is passed as a
                // query parameter on JMessageManager.BASE_URL.
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setName("待办");
                module.setWebUrl(JMessageManager.BASE_URL + "teamLinkH5/#/todoCenter?token=" + DataManager.getToken());
                Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears the global listener only while this instance owns it, so a newer instance's
        // listener stays in place. It runs before super.onDestroyView().
        if (receiver == this) {
            receiver = null;
            RongIM.setOnReceiveMessageListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance that onCreate registered.
        UserDataObserver.removeObserverHeadUrl(headUrlObserver);
    }

    /**
     * 激活定位
     */
    private void activate() {
        //定位
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(FragmentRongyunMessage.this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // Asks for address details with each fix. With setOnceLocation(false), updates repeat
            // every 2000 ms until deactivate stops them.
            mLocationOption.setNeedAddress(true);
            //设置为单次定位还是多次定位
            mLocationOption.setOnceLocation(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        //开始定位
        mlocationClient.startLocation();
        // startLocation runs on every call, even when the client already exists, so repeated
        // activate calls reuse one client.
        LogUtils.d("激活定位", mlocationClient);
    }

    /**
     * 停止定位
     */
    private void deactivate() {
        // Stops and destroys the client, then nulls the field so the next activate builds a new
        // one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("isVisibleToUser", hidden);
        if (!hidden) {
            //展示出来的时候重新定位
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck1 = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionCheck2 = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                // The dialog appears only when both coarse and fine location are denied. If either
                // one is granted, location starts.
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                } else {
                    activate();
                }
            } else {
                activate();
            }
        } else {
            deactivate();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Location stops on pause, and onResume does not restart it. It restarts through
        // onHiddenChanged(false) or a permission grant.
        deactivate();
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog(String title, String message) {

        // Inflated with a null root because the builder supplies the dialog's container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_message, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setView(view)
                .setPositiveButton("设置", (dialog, which) -> {
                    dialog.dismiss();
                    // Opens this app's system details page so the user can turn on permissions
                    // there. NEW_TASK is added because the activity starts with its own task
                    // flags.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", Objects.requireNonNull(getActivity()).getPackageName(), null);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 101) {
            // Only a non-empty tenantId starts a switch. The loading state waits for the
            // presenter, which is expected to report back through switchEnterpriseSucceed.
            final String tenantId = data.getStringExtra("tenantId");
            final String enterpriseId = data.getStringExtra("enterpriseId");
            if (!TextUtils.isEmpty(tenantId)) {
                showLoading("正在切换企业");
                getP().switchEnterprise(tenantId);
            }
        }
        if (requestCode == 100) {
            // Results from AddressBookActivity (type 2) come as two parallel arrays: thirdIdArr
            // holds IM ids and nameArr holds names, index for index.
            List<String> thirdIdArr = Arrays.asList(data.getStringArrayExtra("thirdIdArr"));
            List<String> nameArr = Arrays.asList(data.getStringArrayExtra("nameArr"));
            if (thirdIdArr != null && nameArr != null) {
                // A single pick is a one-to-one target. Picking yourself only shows a toast.
                // Otherwise chat mode (chatType 1) opens the private chat, and voice or video mode
                // asks the presenter for a meeting for this PRIVATE target.
                if (thirdIdArr.size() == 1) {
                    String targetId = thirdIdArr.get(0);
                    String title = nameArr.get(0);

                    if (!TextUtils.isEmpty(targetId)) {
                        if (targetId.equals(DataManager.getIMUserId())) {
                            ToastUtils.showShort("暂不支持和自己聊天");
                        } else {
                            mtargetId = targetId;
                            conversationType = Conversation.ConversationType.PRIVATE;
                            if (chatType == 1) {
                                RongyunIMManager.getInstance().startConversation(getActivity(), targetId, title, Conversation.ConversationType.PRIVATE);
                            } else {
                                getP().createAdvanceConferee();
                            }
                        }
                    }
                } else {
                    // Two or more picks, or an empty pick, create a group. The caller must have an
                    // IM id, or a toast is shown and nothing is requested.
                    String myIMUserId = DataManager.getIMUserId();
                    String myName = DataManager.getName();
                    if (TextUtils.isEmpty(myIMUserId)) {
                        ToastUtils.showShort("没有开通IM功能");
                    } else {
                        // The group name uses at most the first three picked names. Example: [A,
                        // B] gives "A,B,<my name>", [A, B, C, D] gives "A,B,C等", and an empty list
                        // gives ",<my name>".
                        StringBuilder nameBuilder = new StringBuilder();
                        for (int i = 0; i < nameArr.size(); i++) {
                            if (i == 0) {
                                nameBuilder.append(nameArr.get(i));
                            } else if (i < 3) {
                                nameBuilder.append(",").append(nameArr.get(i));
                            }
                        }
                        if (nameArr.size() < 3) {
                            nameBuilder.append(",").append(myName);
                        }
                        if (nameArr.size() >= 3) {
                            nameBuilder.append("等");
                        }

                        List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();

                        // The current user is added as the first member, followed by each picked
                        // user in order.
                        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                        imGroupMemberDtoListBean.setUserName(myName);
                        imGroupMemberDtoListBean.setUserId(myIMUserId);
                        imGroupMemberDtoList.add(imGroupMemberDtoListBean);
                        // Any exception while building the list, such as nameArr being shorter
                        // than thirdIdArr, is swallowed, and no group request is sent.
                        try {
                            int size = thirdIdArr.size();
                            for (int i = 0; i < size; i++) {
                                String userThirdId = thirdIdArr.get(i);
                                String userName = nameArr.get(i);
                                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean imGroupMemberDtoListBean1 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                                imGroupMemberDtoListBean1.setUserId(userThirdId);
                                imGroupMemberDtoListBean1.setUserName(userName);
                                imGroupMemberDtoList.add(imGroupMemberDtoListBean1);
                            }
                            // The presenter is expected to report the new group back through
                            // createGroupSucceed.
                            getP().createRongYunIMGroup(nameBuilder.toString(), imGroupMemberDtoList);
                        } catch (Exception e) {
                        }
                    }
                }
            }


        }
    }

    /**
     * Creates the presenter that getP() returns to the *Succeed callbacks in this fragment.
     */
    @NonNull
    @Override
    public FragmentRongyunMessagePresenter newP() {
        return new FragmentRongyunMessagePresenter();
    }

    /**
     * Runs after the group is created. Chat mode opens the group conversation; voice or video mode
     * makes the group the call target and asks for a meeting.
     */
    public void createGroupSucceed(String name, String targetId) {
        if (chatType == 1) {
            RongyunIMManager.getInstance().startConversation(getActivity(), targetId, name, Conversation.ConversationType.GROUP);
        } else {
            mtargetId = targetId;
            conversationType = Conversation.ConversationType.GROUP;
            getP().createAdvanceConferee();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs the receive listener again when another instance replaced or cleared it while
        // this one was paused.
        if (receiver != this) {
            initMessageReceivedListener();
        }
        String meetRoomId = SPUtils.getString(getActivity(), "meetRoomId");
        String meetServerUrl = SPUtils.getString(getActivity(), "meetServerUrl");
        // A banner is possible only when both the room id and the server URL are saved.
        // Appointment meetings show the banner without checking. Other meetings are first checked
        // with the server, which needs meetRoomId to parse as a long, or NumberFormatException is
        // thrown.
        if (!TextUtils.isEmpty(meetRoomId) && !TextUtils.isEmpty(meetServerUrl)) {
            boolean isAppointment = SPUtils.getBoolean(getActivity(), "isAppointment");
            if (isAppointment) {
                obtainAdvanceMeetingStatusSucceed(0);
            } else {
                obtainAdvanceMeetingStatus(Long.parseLong(meetRoomId));
            }
        } else {
            toMeetRl.setVisibility(View.GONE);
        }
        // The presenter returns the count through getMyTodoCountSuccess.
        getP().selectMyTodoCount();

        AvatarUtils.displayRongYunServerCircleAvatar(accountImageView,DataManager.getHeadImg(),DataManager.getSex());
    }

    /**
     * Reads the saved meeting again. status 0 shows the banner and sets its click action; any
     * other status clears the saved keys and leaves the banner as it is.
     */
    public void obtainAdvanceMeetingStatusSucceed(int status) {
        String meetIndex = SPUtils.getString(getActivity(), "meetIndex");
        String meetRoomId = SPUtils.getString(getActivity(), "meetRoomId");
        int meetWsPort = SPUtils.getInt(getActivity(), "meetWsPort");
        int meetHttpPort = SPUtils.getInt(getActivity(), "meetHttpPort");
        String meetServerUrl = SPUtils.getString(getActivity(), "meetServerUrl");
        boolean isAppointment = SPUtils.getBoolean(getActivity(), "isAppointment");
        if (!TextUtils.isEmpty(meetRoomId) && !TextUtils.isEmpty(meetServerUrl)) {
            if (status == 0) {
                toMeetRl.setVisibility(View.VISIBLE);
                // The click clears the saved meeting, including isAppointment, before launching.
                // This works because the values it uses were copied into locals when the banner
                // was shown.
                toMeetRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.putString(getActivity(), "meetRoomId", "");
                        SPUtils.putInt(getActivity(), "meetWsPort", -1);
                        SPUtils.putInt(getActivity(), "meetHttpPort", -1);
                        SPUtils.putString(getActivity(), "meetServerUrl", "");
                        SPUtils.putString(getActivity(), "meetIndex", "");
                        SPUtils.putBoolean(getActivity(), "isAppointment", false);
                        JMessageManager.forwardRongYunMsg.clear();
                        // The static JMessageManager fields are set before the activity starts, so
                        // they hold the room and ports of this saved meeting.
                        JMessageManager.roomId = meetRoomId;
                        Intent intent = new Intent(getActivity(), JanusActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userName", DataManager.getName());
                        JMessageManager.appointPcHttpUrl = meetIndex;
                        JMessageManager.appointMeetWsport = meetWsPort;
                        JMessageManager.appointMeetServerUrl = meetServerUrl;
                        JMessageManager.appointMeetHttpPort = meetHttpPort;
                        intent.putExtra("wsPort", String.valueOf(meetWsPort));
                        intent.putExtra("serverUrl", meetServerUrl);
                        intent.putExtra("appointment", isAppointment);
                        if (!TextUtils.isEmpty(meetIndex)) {
                            // roomID is "<room>:<meetIndex>" when meetIndex is set, otherwise
                            // "<room>:<serverUrl>". Example: room "1234" with meetIndex "abc"
                            // gives "1234:abc".
                            intent.putExtra("roomID", meetRoomId + ":" + meetIndex);
                        } else {
                            intent.putExtra("roomID", meetRoomId + ":" + meetServerUrl);
                        }
                        startActivity(intent);
                        toMeetRl.setVisibility(View.GONE);
                    }
                });
            } else {
                // Clears the saved meeting except isAppointment; the banner stays as it is.
                SPUtils.putString(getActivity(), "meetRoomId", "");
                SPUtils.putInt(getActivity(), "meetWsPort", -1);
                SPUtils.putInt(getActivity(), "meetHttpPort", -1);
                SPUtils.putString(getActivity(), "meetServerUrl", "");
                SPUtils.putString(getActivity(), "meetIndex", "");
            }
        }

    }

    public void obtainAdvanceMeetingStatus(long roomId) {
        // Asks the server whether the saved room still exists. Code "200" with data shows the
        // banner; "200" without data does nothing. Any other code shows the server message in a
        // toast and keeps the saved keys. A network error is only logged.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class).getRoomByRoomId(roomId), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    if (response.getData() != null) {
                        //roomId有效，展示条幅
                        obtainAdvanceMeetingStatusSucceed(0);
                    }
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                Log.d("gateway-address",s);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, RxLifecycleUtil.bindUntilDestroy(getActivity()));
    }

    /**
     * After an enterprise switch, gives the conversation list a new adapter and URI.
     */
    public void switchEnterpriseSucceed() {
        initFragment();
    }

    /**
     * Builds the drop-down menu once, on first use, and shows it under btnAddress shifted 10dp
     * right and 65dp down. An empty menuItems list means nothing is shown.
     */
    private void showRightList() {
        if (menuItems.isEmpty()) {
            return;
        }
        if (topRightMenu == null) {
            topRightMenu = new TopRightMenu(getActivity());
            topRightMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                    .showIcon(true)
                    .addMenuList(menuItems);
            topRightMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {

                    // Position 0 opens the scanner in sign-in mode with the last known location.
                    // Any other position stores itself as chatType and opens the contact picker
                    // with request code 100.
                    if (position == 0) {
                        if (address == null) address = "";
                        if (lat == null) lat = "";
                        if (lon == null) lon = "";
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("isSign", true);
                        intent.putExtra("location", address);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lon", lon);
                        startActivity(intent);

                    } else {
                        chatType = position;
                        startActivityForResult(new Intent(getActivity(), AddressBookActivity.class).putExtra("type", 2), 100);
                    }

                }
            });
        }
        topRightMenu.showAsDropDown(btnAddress, SizeUtils.dp2px(10), SizeUtils.dp2px(65));

    }

    /**
     * Created lazily by showRightList and reused, so its click handler and items are set only
     * once.
     */
    private TopRightMenu topRightMenu;

    /**
     * The server bean is not used; this step goes straight on to requesting a meeting.
     */
    public void getMeetingServerSucceed(VideoMeetingServerBean videoMeetingServerBean) {
        getP().createAdvanceConferee();
    }

    /**
     * Sends the meeting invitation to mtargetId in conversationType. The type is "video" only when
     * chatType is 3; otherwise it is "audio". Numeric fields become strings by adding "". Once
     * sent, the stored message and the target open VideoMeetingActivity as the caller (isSelf
     * true). A send error shows a toast.
     */
    public void createAdvanceConfereeSucceed(LiteFastAddMeetingResponse meetingResponse) {
        if (meetingResponse != null) {
            String type = "audio";
            if (chatType == 3) {
                type = "video";
            }
            JanusCustomMessage janusCustomMessage = JanusCustomMessage.obtain(meetingResponse.getRoomId() + "", meetingResponse.getAddress() + "", meetingResponse.getWsPort() + "", meetingResponse.getUrl(), meetingResponse.getHttpPort() + "", type);
            Message message = Message.obtain(mtargetId, conversationType, janusCustomMessage);
            // "音视频会议消息" (audio/video meeting message) is the push content.
            RongIM.getInstance().sendMessage(message, "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    JMessageManager.videoMessage = message;
                    Log.d("TAG", "--onSuccess  message" + message.getSenderUserId());
                    Intent intent = new Intent(getActivity(), VideoMeetingActivity.class);
                    intent.putExtra("isSelf", true);
                    intent.putExtra("group", conversationType == Conversation.ConversationType.GROUP);
                    intent.putExtra("userId", mtargetId);
                    startActivity(intent);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                    ToastUtils.showShort("会议消息发送失败");
                }
            });
        }
    }

    public void setUnReadMessagePosition() {
    }

    public void getMyTodoCountSuccess(Integer count) {
        // Positive counts are cached as a string and shown. Zero or a negative count caches "0"
        // and hides the badge, so initView's cached check also hides it.
        if (count > 0) {
            DataManager.setMyTodoCount(count + "");
            unDoneCountTextView.setText(count + "");
            unDoneCountTextView.setVisibility(View.VISIBLE);
        } else {
            DataManager.setMyTodoCount("0");
            unDoneCountTextView.setVisibility(View.GONE);
        }
    }
}
