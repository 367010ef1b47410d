/*
 * Shows a meeting reminder built from Intent extras and lets the user dismiss it, open a private
 * chat, or join the meeting. getIntentData fills the fields and sets which views are shown, both
 * on first launch through initData and on each onNewIntent. Joining is a chain of calls: an
 * optional password dialog comes first, then gotoMeeting posts a join request, and only a "200"
 * code moves on to getMeetingServer. getMeetingServer asks for a gateway address, stores it in
 * static fields of JMessageManager, and starts JanusActivity before finishing this screen. Join
 * failures show as toasts, but a failed gateway lookup is only logged.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.view.dialog.ProcessDialog;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no presenter, since newP returns null. All state lives in the fields below, and each call
 * to getIntentData rewrites them.
 */
public class MeetRemindActivity extends BaseActivity {

    private TextView meetRemindThemeTv;
    private TextView meetRemindHostTv;
    private TextView meetRemindTimeTv;
    private TextView meetRemindNumTv;
    private AppCompatButton remindBtn;
    private AppCompatButton goMeetBtn;
    private AppCompatButton moreBtn;
    /**
     * Used only by the more button's private chat; when imUserName is null or empty, that button
     * does nothing.
     */
    private String imNickName, imUserName;
    private String meetingRemindHost = "";
    private String meetingRemindTheme = "";
    private String meetingRemindTime = "";
    private String meetingRemindNum = "";
    /**
     * Copied unchanged into the JanusActivity intent as "appointment"; nothing else here reads it.
     */
    private boolean isAppointMent = false;
    /**
     * True shows the join button and hides the remind button; false does the reverse.
     */
    private boolean gomeetEnable = false;
    private ImageView imgOngoing;
    private ImageView imgOutOfDate;
    private ImageView imgCancel;
    private TextView zhouqiTv;
    private boolean isOutDate;
    private boolean isCancel;
    private boolean isOngoing;
    /**
     * Only controls whether zhouqiTv is shown.
     */
    private boolean isCircle;
    /**
     * When true, joining first asks for a password in a dialog; when false, the join request is
     * sent with an empty password.
     */
    private boolean isNeedPwd;

    @Override
    protected int contentLayout() {
        return R.layout.activity_meeting_remind;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        meetRemindThemeTv = findViewById(R.id.meet_remind_theme);
        meetRemindHostTv = findViewById(R.id.meet_remind_people);
        meetRemindTimeTv = findViewById(R.id.meet_remind_time);
        meetRemindNumTv = findViewById(R.id.meet_remind_num);
        zhouqiTv = findViewById(R.id.tv_zhou_qi);
        remindBtn = findViewById(R.id.btn_meet_remind);
        goMeetBtn = findViewById(R.id.btn_goto_meet);
        moreBtn = findViewById(R.id.btn_more);
        imgOngoing = findViewById(R.id.img_ongoing);
        imgOutOfDate = findViewById(R.id.img_outofdate);
        imgCancel = findViewById(R.id.img_cancel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Same setup path that onNewIntent uses, so a first launch and a relaunch render the
        // extras the same way.
        getIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
        // Only a relaunch through onNewIntent forces the more button visible; initData leaves its
        // visibility untouched.
        moreBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Missing string extras come back null and missing booleans false. The TextUtils.isEmpty
     * checks below treat null like an empty string and hide that row.
     */
    private void getIntentData(Intent intent) {
        imUserName = intent.getStringExtra("userName");
        imNickName = intent.getStringExtra("userNickName");
        meetingRemindHost = intent.getStringExtra("host");
        meetingRemindTheme = intent.getStringExtra("theme");
        meetingRemindTime = intent.getStringExtra("time");
        meetingRemindNum = intent.getStringExtra("num");
        isAppointMent = intent.getBooleanExtra("appointment", false);
        gomeetEnable = intent.getBooleanExtra("gomeetEnable",false);
        isOutDate = intent.getBooleanExtra("isOutDate", false);
        isCancel = intent.getBooleanExtra("isCancel", false);
        isOngoing = intent.getBooleanExtra("isOngoing", false);
        isCircle = intent.getBooleanExtra("isCircle", false);
        isNeedPwd = intent.getBooleanExtra("isNeedPwd", false);
        if(gomeetEnable){
            goMeetBtn.setVisibility(View.VISIBLE);
            remindBtn.setVisibility(View.GONE);
        }else {
            goMeetBtn.setVisibility(View.GONE);
            remindBtn.setVisibility(View.VISIBLE);
        }

        if (isCircle) {
            zhouqiTv.setVisibility(View.VISIBLE);
        } else {
            zhouqiTv.setVisibility(View.GONE);
        }
        // With no flag set no status badge shows. With several set, the later check wins, so
        // ongoing beats cancelled, and cancelled beats out of date.
        imgOutOfDate.setVisibility(View.GONE);
        imgCancel.setVisibility(View.GONE);
        imgOngoing.setVisibility(View.GONE);
        if (isOutDate) {
            imgOutOfDate.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            imgOngoing.setVisibility(View.GONE);
        }
        if (isCancel) {
            imgOutOfDate.setVisibility(View.GONE);
            imgCancel.setVisibility(View.VISIBLE);
            imgOngoing.setVisibility(View.GONE);
        }
        if (isOngoing) {
            imgOutOfDate.setVisibility(View.GONE);
            imgCancel.setVisibility(View.GONE);
            imgOngoing.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(meetingRemindTheme)) {
            meetRemindThemeTv.setVisibility(View.GONE);
        } else {
            meetRemindThemeTv.setVisibility(View.VISIBLE);
            meetRemindThemeTv.setText("主题:" + meetingRemindTheme);
        }

        if (TextUtils.isEmpty(meetingRemindHost)) {
            meetRemindHostTv.setVisibility(View.GONE);
        } else {
            meetRemindHostTv.setVisibility(View.VISIBLE);
            meetRemindHostTv.setText("邀请人:" + meetingRemindHost);
        }
        if (TextUtils.isEmpty(meetingRemindTime)) {
            meetRemindTimeTv.setVisibility(View.GONE);
        } else {
            meetRemindTimeTv.setVisibility(View.VISIBLE);
            meetRemindTimeTv.setText("会议时间:" + meetingRemindTime);
        }
        // The meeting number row is always shown and always set, with no empty check, because the
        // same value is the room id used for joining.
        meetRemindNumTv.setText("会议号:" + meetingRemindNum);
    }

    @Override
    protected void initEvent() {
        remindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remind button only closes the screen.
                finish();
            }
        });
        goMeetBtn.setOnClickListener(new View.OnClickListener() {
            // This field lives on the listener object, not the dialog, so it keeps the last typed
            // text across dialogs opened by later clicks until the input listener overwrites it.
            public String inputContent = "";
            @Override
            public void onClick(View v) {
                if (isNeedPwd) {
                    ProcessDialog.Config config = new ProcessDialog.Config()
                            .setPositiveText("确定")
                            .setEdit(true)
                            .setInputHint("请输入密码")
                            .setInputListener((input) -> {
                                inputContent = input;
                            }).setPositiveListener((dialog, which) -> {
                                // The dialog closes before the check, so with an empty password
                                // the user sees a toast and must tap join again to retry.
                                dialog.dismiss();
                                if (!TextUtils.isEmpty(inputContent)) {
                                    gotoMeeting(meetingRemindNum, inputContent);
                                } else {
                                    ToastUtils.showShort("请输入密码");
                                }
                            })
                            .setNegativeText("取消")
                            .setNegativeListener((dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setTitle("请输入密码")
                            .setContent("密码校验成功,将进入会议");
                    ProcessDialog dialog = new ProcessDialog(MeetRemindActivity.this, config);
                    dialog.show();
                } else {
                    // Without a password requirement, the join request is still sent, with an
                    // empty password.
                    gotoMeeting(meetingRemindNum, "");
                }

            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty user name opens a private chat and closes this screen;
                // otherwise the tap is ignored.
                if (!TextUtils.isEmpty(imUserName)) {
                    //单聊
                    RongyunIMManager.getInstance().startConversation(MeetRemindActivity.this, imUserName, imNickName, Conversation.ConversationType.PRIVATE);
                    finish();
                }
            }
        });

    }

    /**
     * Posts the join request. Only a response whose code equals the string "200" leads on to
     * getMeetingServer with the same roomId. A null response and onError both toast a generic
     * failure, and any other code toasts the server's message.
     */
    private void gotoMeeting(String roomId, String password) {
        HashMap<String, Object> statusMap = new HashMap<>();
        statusMap.put("roomid", roomId);
        // The user id and name come from DataManager rather than from the intent extras.
        statusMap.put("userid", DataManager.getUserId());
        statusMap.put("username", DataManager.getName());
        statusMap.put("password", password);
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(statusMap),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        if (baseResponse == null) {
                            ToastUtils.showShort("加入会议失败");
                        } else if ("200".equals(baseResponse.getCode())) {
                            getMeetingServer(roomId);
                        } else {
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("加入会议失败");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, "meetStatus");
    }

    /**
     * Asks for the room's gateway, using a fixed request name and env "prod". A null body ends the
     * flow with no message, and an error is only logged under the tag gateway-address, so the user
     * sees nothing in either case.
     */
    private void getMeetingServer(String roomId) {
        Map<String, String> map = new HashMap<>();
        map.put("request", "order-gateway-address");
        map.put("room_id", roomId);
        map.put("env", "prod");
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(map),
                new AuthObserver<VideoMeetingServerBean>() {
                    @Override
                    public void onResult(VideoMeetingServerBean videoMeetingServerBean) {
                        super.onResult(videoMeetingServerBean);
                        if (videoMeetingServerBean != null) {
                            // Clears the shared forwarded-message list and records the room before
                            // the meeting screen starts.
                            JMessageManager.forwardRongYunMsg.clear();
                            JMessageManager.roomId = roomId;
                            Intent intent = new Intent(MeetRemindActivity.this, JanusActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userName", DataManager.getName());
                            String serverIndex = String.valueOf(videoMeetingServerBean.getIndex());
                            int wsport = videoMeetingServerBean.getWsPort();
                            String domain = videoMeetingServerBean.getAddress();
                            // These static fields keep the chosen gateway after this activity
                            // finishes; the HTTP URL is reset to empty on each join.
                            JMessageManager.appointPcHttpUrl = "";
                            JMessageManager.appointMeetWsport = wsport;
                            JMessageManager.appointMeetServerUrl = domain;
                            JMessageManager.appointMeetHttpPort = videoMeetingServerBean.getHttpPort();
                            intent.putExtra("wsPort", String.valueOf(wsport));
                            intent.putExtra("serverUrl", domain);
                            intent.putExtra("appointment", isAppointMent);
                            // Example: roomId 8001 with index 2 gives roomID "8001:2". If the
                            // index text were empty, the address string would follow the colon
                            // instead.
                            if (!TextUtils.isEmpty(serverIndex)) {
                                intent.putExtra("roomID", roomId + ":" + serverIndex);
                            } else {
                                intent.putExtra("roomID", roomId + ":" + domain);
                            }
                            startActivity(intent);
                            // Finishing after the launch means the reminder does not stay open
                            // behind the meeting screen.
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        Log.d("gateway-address", msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, "meetServer");
    }
}
