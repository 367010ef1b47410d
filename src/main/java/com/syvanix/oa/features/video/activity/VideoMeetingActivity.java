package com.syvanix.oa.features.video.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.utils.AvatarUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The ringing screen of an instant audio/video meeting. The invitation, a JanusCustomMessage, is
 * handed over in JMessageManager.videoMessage.
 * <p>
 * Extras: "isSelf" true for the inviter, who waits for an answer and can hang up; false for an
 * invitee, who can answer or refuse. The inviter also gets "group" and "userId" (the invited
 * person, or the group id when "group" is true).
 * <p>
 * Replies travel as MeetingStatusCustomMessage in the same conversation: the inviter sends
 * "cancel" or "timeOut", an invitee "answer" or "handUP". The message tab turns the replies it
 * receives into the broadcasts "enter" (someone answered), "refuse" (someone hung up), "cancel"
 * (the inviter cancelled, or a private invitee was busy or timed out) and "pcim" (this user
 * answered or refused on another device).
 */
public class VideoMeetingActivity extends Activity implements View.OnClickListener {

    /**
     * How long the invitation rings before it is given up.
     */
    private static final long RING_TIMEOUT_MILLIS = 60 * 1000;

    private boolean isSelf;
    private boolean isGroup;
    private Message videoMessage;
    private JanusCustomMessage janusCustomMessage;
    /**
     * Where status replies go: the invited person or group for the inviter, the invitation's
     * conversation for an invitee.
     */
    private String replyTargetId;
    private Conversation.ConversationType replyConversationType;
    private Ringtone ringtone;
    private final Handler timeoutHandler = new Handler();
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSelf) {
                ToastUtils.showShort("对方无应答");
                sendStatus("timeOut");
            }
            finish();
        }
    };
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("VideoMeetingActivity", action);
            if ("enter".equals(action)) {
                // The first answer takes the inviter into the room; other invitees keep ringing.
                if (isSelf) {
                    enterMeeting();
                }
            } else if ("refuse".equals(action)) {
                // In a group one refusal does not end the invitation.
                if (isSelf && !isGroup) {
                    ToastUtils.showShort("对方已拒绝");
                    finish();
                }
            } else if ("cancel".equals(action)) {
                ToastUtils.showShort(isSelf ? "对方忙线中" : "对方已取消");
                finish();
            } else if ("pcim".equals(action)) {
                if (!isSelf) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video_meeting);

        isSelf = getIntent().getBooleanExtra("isSelf", false);
        videoMessage = JMessageManager.videoMessage;
        janusCustomMessage = (JanusCustomMessage) videoMessage.getContent();
        if (isSelf) {
            isGroup = getIntent().getBooleanExtra("group", false);
            replyTargetId = getIntent().getStringExtra("userId");
            replyConversationType = isGroup ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE;
        } else {
            isGroup = videoMessage.getConversationType() == Conversation.ConversationType.GROUP;
            replyTargetId = videoMessage.getTargetId();
            replyConversationType = videoMessage.getConversationType();
        }

        ImageView headImg = findViewById(R.id.img_meeting_head);
        TextView nameTv = findViewById(R.id.tv_meeting_name);
        TextView tipTv = findViewById(R.id.tv_meeting_tip);
        showPeer(headImg, nameTv);
        String meetingType = "audio".equals(janusCustomMessage.getType()) ? "语音会议" : "视频会议";
        if (isSelf) {
            tipTv.setText("正在等待对方接受" + meetingType + "邀请...");
            findViewById(R.id.ll_invitee_operation).setVisibility(View.GONE);
            findViewById(R.id.ll_inviter_operation).setVisibility(View.VISIBLE);
        } else {
            tipTv.setText("邀请你加入" + meetingType);
            findViewById(R.id.ll_invitee_operation).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_inviter_operation).setVisibility(View.GONE);
            startRinging();
        }
        findViewById(R.id.img_meeting_hang_up).setOnClickListener(this);
        findViewById(R.id.img_meeting_refuse).setOnClickListener(this);
        findViewById(R.id.img_meeting_answer).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("enter");
        filter.addAction("refuse");
        filter.addAction("cancel");
        filter.addAction("pcim");
        registerReceiver(statusReceiver, filter);
        timeoutHandler.postDelayed(timeoutRunnable, RING_TIMEOUT_MILLIS);
    }

    /**
     * Shows who is on the other side: the invited person or group for the inviter, the inviter for
     * an invitee, from the IM kit's user and group cache (the id when it is not cached).
     */
    private void showPeer(ImageView headImg, TextView nameTv) {
        if (isGroup) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(replyTargetId);
            nameTv.setText(group != null ? group.getName() : replyTargetId);
            AvatarUtils.displayRongYunServerGroupAvatar(headImg,
                    group != null && group.getPortraitUri() != null ? group.getPortraitUri().toString() : null);
        } else {
            String peerId = isSelf ? replyTargetId : videoMessage.getSenderUserId();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(peerId);
            nameTv.setText(userInfo != null ? userInfo.getName() : peerId);
            AvatarUtils.displayRongYunServerAvatar(headImg,
                    userInfo != null && userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : null, "");
        }
    }

    private void startRinging() {
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build());
            ringtone.setLooping(true);
            ringtone.play();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_meeting_hang_up) {
            sendStatus("cancel");
            finish();
        } else if (id == R.id.img_meeting_refuse) {
            sendStatus("handUP");
            finish();
        } else if (id == R.id.img_meeting_answer) {
            sendStatus("answer");
            enterMeeting();
        }
    }

    /**
     * Sends a MeetingStatusCustomMessage with status for this invitation's room.
     */
    private void sendStatus(String status) {
        MeetingStatusCustomMessage statusMessage = MeetingStatusCustomMessage.obtain(janusCustomMessage.getRoom(), status, DataManager.getIMUserId());
        Message message = Message.obtain(replyTargetId, replyConversationType, statusMessage);
        RongIM.getInstance().sendMessage(message, "", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtils.d("VideoMeetingActivity sendStatus", status, errorCode);
            }
        });
    }

    /**
     * Opens the meeting room of the invitation, the same way as tapping a meeting card in a chat,
     * and closes this screen.
     */
    private void enterMeeting() {
        String roomID = janusCustomMessage.getRoom();
        String server = janusCustomMessage.getServer();
        String serverUrl = janusCustomMessage.getServerUrl();
        JMessageManager.forwardRongYunMsg.clear();
        JMessageManager.forwardRongYunMsg.add(videoMessage);
        Intent intent = new Intent(this, JanusActivity.class);
        intent.putExtra("userName", DataManager.getName());
        if (TextUtils.isEmpty(server)) {
            intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + serverUrl);
        } else {
            intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + server);
        }
        intent.putExtra("wsPort", janusCustomMessage.getWsPort());
        intent.putExtra("serverUrl", serverUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not leave the ringing screen; the buttons or the timeout do.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (ringtone != null) {
            ringtone.stop();
        }
        unregisterReceiver(statusReceiver);
    }
}
