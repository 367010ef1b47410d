/*
 * Shows a reserved meeting's details and lets the user start, join or cancel it, or share it by IM
 * invite or by copying it to the clipboard. initData reads the roomId extra and asks the presenter
 * for the meeting. getInfoSucceed takes the response: it fills the views, caches the connection
 * fields, and uses the status and host id to choose flag and the button text. A tap on the main
 * button passes the cached room id to openMeeting or joinMeeting, chosen by flag.
 * openMeetingSucceed and joinMeetingSucceed copy the cached fields into static JMessageManager
 * fields, open JanusActivity and close this screen, so getInfoSucceed must have run first.
 */
package com.syvanix.oa.meet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.suke.widget.SwitchButton;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.features.im.view.GroupMemberGridView;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.meet.adapter.MeetingAttendanceDetailMemberAdapter;
import com.syvanix.oa.meet.presenter.AttendanceMeetingDetailPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.AttendanceMeetingShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定会议详情
 */
public class AttendanceMeetingDetailActivity extends BaseActivity<AttendanceMeetingDetailPresenter> {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_meeting_pwd)
    TextView tvPwd;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_id)
    TextView tvId;

    @BindView(R.id.gridview_attendance_member)
    GroupMemberGridView groupMemberGridView;

    @BindView(R.id.view_line_pwd)
    View pwdLineView;
    @BindView(R.id.rl_pwd)
    RelativeLayout pwdRl;

    @BindView(R.id.tv_go_meeting)
    TextView goMeetingTv;
    @BindView(R.id.tv_cancel_meeting)
    TextView cancelMeetingTv;

    @BindView(R.id.switch_im)
    SwitchButton imSwitch;
    @BindView(R.id.switch_email)
    SwitchButton emailSwitch;

    /**
     * 预定会议id
     */
    private long roomId;
    /**
     * 0 开始会议  1 加入会议
     */
    private int flag=-1;
    /**
     * The title and password are kept for the copy-to-clipboard text. The password also decides
     * whether the password row is shown.
     */
    private String meetingTitle;
    private String meetingPwd;
    /**
     * Room id as text. It is built from the intent's roomId, not from the response, and it is
     * passed to every presenter call and to JMessageManager.
     */
    private String meetRoomId;
    /**
     * These connection values come from the response in getInfoSucceed. They are published to
     * JMessageManager before the video screen or the share list opens.
     */
    private int mMeetWsPort;
    private int mMeetHttpPort;
    private String mMeetServerUrl;
    private String mMeetHttpServerUrl;
    /**
     * Holds the same response address as mMeetHttpServerUrl. This is the value published as
     * appointPcHttpUrl.
     */
    private String mMeetIndex;

    /**
     * Status from the last response. Besides the buttons, it gates the IM invite in the share
     * dialog, which needs 1.
     */
    private int meetingStatus;


    /**
     * The adapter is built on this list. The conferees from a response reach the adapter through
     * updateUI, not through this field.
     */
    private List<AttendanceMeetingDetailResponse.ConfereesBean> confereesBeanList=new ArrayList<>();

    private MeetingAttendanceDetailMemberAdapter meetingAttendanceDetailMemberAdapter;

    private AttendanceMeetingShareDialog attendanceMeetingShareDialog;


    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_meeting_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        oaToolBar.setTitle("会议详情").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        })
                .setRightImg(R.mipmap.ic_meeting_share)
                .setOnRightListener(new OAToolBar.OnRightListener() {
            @Override
            public void onRightClik() {
                showShareDialog();
            }
        });

        // The adapter is built here, before initData starts the request, so getInfoSucceed always
        // finds it.
        meetingAttendanceDetailMemberAdapter=new MeetingAttendanceDetailMemberAdapter(this,confereesBeanList);
        groupMemberGridView.setAdapter(meetingAttendanceDetailMemberAdapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Falls back to 0 when the extra is missing, and 0 is then sent to the presenter.
        roomId=getIntent().getLongExtra("roomId",0);
        getP().getAttendanceMeetingInfo(String.valueOf(roomId));

    }

    @Override
    protected void initEvent() {
        //防止用户点击
        imSwitch.setEnabled(false);
        // Both switches only mirror the server's notify settings, so disabling them keeps user
        // taps from changing what is shown.
        emailSwitch.setEnabled(false);

        goMeetingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag picks the action: 0 starts the meeting, 1 joins it. -1, the value for a
                // cancelled meeting on first load, does nothing.
                if (flag==0){
                    getP().openMeeting(meetRoomId);
                }else if (flag==1){
                    getP().joinMeeting(meetRoomId);
                }

            }
        });

        cancelMeetingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels by the room id cached in getInfoSucceed, which stays null until a
                // response has arrived.
                getP().cancelReservation(meetRoomId);
            }
        });

    }

    @Override
    public AttendanceMeetingDetailPresenter newP() {
        return new AttendanceMeetingDetailPresenter();
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    /**
     * Receives the fetched meeting. It updates the views and all cached fields, then sets flag and
     * the button state from the status.
     */
    public void getInfoSucceed(AttendanceMeetingDetailResponse response) {
        meetingTitle=response.getReservationTitle();
        tvTitle.setText(meetingTitle);

        List<AttendanceMeetingDetailResponse.ConfereesBean> conferees = response.getConferees();
        // A null or empty conferee list leaves the grid with whatever the adapter already holds,
        // which starts out empty.
        if (conferees!=null&&!conferees.isEmpty()){
            meetingAttendanceDetailMemberAdapter.updateUI(conferees);
        }

        meetingPwd=response.getReservationPassword();
        // A null or empty password hides both the row and its divider line. Otherwise both are
        // shown again, so a reload can restore them.
        if (TextUtils.isEmpty(meetingPwd)){
            pwdLineView.setVisibility(View.GONE);
            pwdRl.setVisibility(View.GONE);
        }else {
            pwdLineView.setVisibility(View.VISIBLE);
            pwdRl.setVisibility(View.VISIBLE);
            tvPwd.setText(meetingPwd);
        }

        // Start and end are joined with a full-width tilde, e.g. "09:00" and "10:00" give
        // "09:00～10:00".
        tvTime.setText(response.getStartTime()+"～"+response.getEndTime());
        tvId.setText(response.getRoomId()+"");


        meetRoomId = roomId + "";

        mMeetWsPort = response.getWsPort();
        mMeetHttpPort = response.getHttpPort();
        mMeetServerUrl = response.getUrl();
        mMeetHttpServerUrl = response.getAddress();
        mMeetIndex = response.getAddress();

        imSwitch.setChecked(response.isEnableIMNotify());
        emailSwitch.setChecked(response.isEnableEmailNotify());


        //0 预定中 1 进行中 2 取消
       meetingStatus=response.getStatus();
       //当会议为 预定中
        if (meetingStatus==0){
            //判断 当前用户的id 与 发起人id 是否一致 若一致 则开始
            String hostId = response.getHostId();
            // Only a user whose IM id matches the host id gets flag 0 and the cancel button, and
            // the go button keeps its layout text. Every other user gets join.
            if (hostId.equals(DataManager.getIMUserId())){
                flag=0;
                cancelMeetingTv.setVisibility(View.VISIBLE);
            }else {
                flag=1;
                goMeetingTv.setText("加入会议");
            }
        }else if (meetingStatus==1){
            flag=1;
            goMeetingTv.setText("加入会议");
        }else if (meetingStatus==2){
            goMeetingTv.setBackgroundResource(R.drawable.btn_gray_round);
            goMeetingTv.setText("加入会议");
            goMeetingTv.setTextColor(getResources().getColor(R.color.meeting_join_enable));
        }

    }

    private void showShareDialog() {

        // Dismisses a dialog that is still showing before a new one replaces the field, so two
        // dialogs never stack.
        if (attendanceMeetingShareDialog!=null&&attendanceMeetingShareDialog.isShowing()){
            attendanceMeetingShareDialog.dismiss();
        }
        attendanceMeetingShareDialog=new AttendanceMeetingShareDialog(context);
        attendanceMeetingShareDialog.setImListener(view -> {
                    if (attendanceMeetingShareDialog!=null&&attendanceMeetingShareDialog.isShowing()){
                        attendanceMeetingShareDialog.dismiss();
                    }

                    // Inviting needs a meeting in progress (status 1). The connection fields are
                    // published first so the share list can use them.
                    if (meetingStatus==1){
                        JMessageManager.roomId = meetRoomId;
                        JMessageManager.appointPcHttpUrl = mMeetIndex;
                        JMessageManager.appointMeetWsport = mMeetWsPort;
                        JMessageManager.appointMeetServerUrl = mMeetServerUrl;
                        JMessageManager.appointMeetHttpPort = mMeetHttpPort;
                        Intent intent = new Intent(this, ShareFriendListActivity.class);
                        intent.putExtra("isForward", true);
                        startActivity(intent);
                    }else {
                        ToastUtils.showShort("会议未在进行中,不能邀请");
                    }

        });

        attendanceMeetingShareDialog.setCopyListener(view -> {
            if (attendanceMeetingShareDialog!=null&&attendanceMeetingShareDialog.isShowing()){
                attendanceMeetingShareDialog.dismiss();
            }

            // For title "Weekly", room "42" and no password, the copied text is
            // "会议主题:Weekly\n会议号:42". Each part is added only when it is not empty.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder builder = new StringBuilder("");
            if (!TextUtils.isEmpty(meetingTitle)){
                builder.append("会议主题:").append(meetingTitle);}
            if (!TextUtils.isEmpty(meetRoomId)) {
                builder.append("\n").append("会议号:").append(meetRoomId);
            }
            if (!TextUtils.isEmpty(meetingPwd)) {
                builder.append("\n").append("会议密码:").append(meetingPwd);
            }

            ClipData clip = ClipData.newPlainText("meetingMessage", builder.toString());
            cmb.setPrimaryClip(clip);
            ToastUtils.showShort("复制成功");
        });

        attendanceMeetingShareDialog.show();

    }


    /**
     * Publishes the cached connection fields and opens JanusActivity. roomID is the room id with
     * leading zeros removed, joined to the server URL, e.g. "1234:host". This matches
     * openMeetingSucceed.
     */
    public void joinMeetingSucceed() {

        JMessageManager.roomId = meetRoomId;
        JMessageManager.appointPcHttpUrl = mMeetIndex;
        JMessageManager.appointMeetWsport = mMeetWsPort;
        JMessageManager.appointMeetServerUrl = mMeetServerUrl;
        JMessageManager.appointMeetHttpPort = mMeetHttpPort;

        Intent intent = new Intent(this, JanusActivity.class);
        intent.putExtra("userName", DataManager.getName());
        intent.putExtra("roomID", meetRoomId.replaceFirst("^0+", "") + ":" + mMeetServerUrl);
        intent.putExtra("wsPort", String.valueOf(mMeetWsPort));
        intent.putExtra("serverUrl", mMeetServerUrl);

        startActivity(intent);
        // Finishing removes the detail screen, so leaving the video screen does not return here.
        finish();
    }

    /**
     * Does the same as joinMeetingSucceed: the presenter reports either result, and both lead into
     * the same video screen.
     */
    public void openMeetingSucceed() {

        JMessageManager.roomId = meetRoomId;
        JMessageManager.appointPcHttpUrl = mMeetIndex;
        JMessageManager.appointMeetWsport = mMeetWsPort;
        JMessageManager.appointMeetServerUrl = mMeetServerUrl;
        JMessageManager.appointMeetHttpPort = mMeetHttpPort;

        Intent intent = new Intent(this, JanusActivity.class);
        intent.putExtra("userName", DataManager.getName());
        intent.putExtra("roomID", meetRoomId.replaceFirst("^0+", "") + ":" + mMeetServerUrl);
        intent.putExtra("wsPort", String.valueOf(mMeetWsPort));
        intent.putExtra("serverUrl", mMeetServerUrl);

        startActivity(intent);
        finish();
    }
}
