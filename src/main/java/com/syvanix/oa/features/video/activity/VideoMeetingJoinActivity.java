/*
 * Finds a video meeting by its number and joins it. The search button asks the presenter for the
 * meeting. selectMeetSucceed fills in the detail panel and enables joining only if the meeting
 * allows entry, and any later edit to the number disables joining again. Joining sends the
 * password from a dialog when the meeting has one, or an empty string otherwise.
 * joinMeetingSucceed then requests the meeting server, and getMeetingServerSucceed saves its
 * settings in JMessageManager and opens JanusActivity.
 */
package com.syvanix.oa.features.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.entity.MeetingSelectEntity;
import com.syvanix.oa.entity.MeetingSelectUserEntity;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.presenter.VideoMeetingJoinPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.ProcessDialog;

import java.util.List;

public class VideoMeetingJoinActivity extends BaseActivity<VideoMeetingJoinPresenter> {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.edit_meet_num)
    EditText meetNumEdit;
    @BindView(R.id.btn_meeting_search)
    AppCompatButton searchBtn;

    @BindView(R.id.tv_meeting_theme)
    TextView themeTv;
    @BindView(R.id.tv_meeting_type)
    TextView typeTv;
    @BindView(R.id.tv_meeting_time)
    TextView timeTv;
    @BindView(R.id.tv_meeting_host)
    TextView hostTv;
    @BindView(R.id.lv_meeting_detail)
    LinearLayout meetingDetailLv;
    @BindView(R.id.meeting_join_Btn)
    AppCompatButton joinBtn;

    /**
     * Number from the last search; joining and the server lookup use it, not the field's current
     * text.
     */
    private String roomId;
    /**
     * Set from the last meeting found; decides whether joining asks for a password first.
     */
    private boolean isPassWord = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("查找并加入会议")
                .setOnLeftListener(this::onBackPressed);

    }

    @Override
    protected void initEvent() {
        meetNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit makes the shown meeting stale, so joining stays off until a new search
                // succeeds.
                setBtnUnEnable();
                // Brings the keyboard back when the field has text but the keyboard is hidden.
                if (!TextUtils.isEmpty(s.toString()) && !KeyboardUtils.isSoftInputVisible(VideoMeetingJoinActivity.this)) {
                    KeyboardUtils.showSoftInput(meetNumEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(meetNumEdit);
                roomId = meetNumEdit.getText().toString();
                if (TextUtils.isEmpty(roomId)) {
                    ToastUtils.showShort("请输入会议编号");
                } else {
                    // Long.valueOf needs the text to be a decimal number that fits in a long.
                    getP().selectById(Long.valueOf(roomId));
                }
            }
        });
        joinBtn.setOnClickListener(new View.OnClickListener() {
            // Latest text from the dialog's input listener, read when the positive button is
            // pressed.
            String inputContent;

            @Override
            public void onClick(View view) {

                if (isPassWord) {
                    new ProcessDialog(VideoMeetingJoinActivity.this, new ProcessDialog.Config()
                            .setPositiveText("确定")
                            .setEdit(true)
                            .setInputHint("请输入密码")
                            .setInputListener(content -> inputContent = content)
                            .setPositiveListener((dialog, which) -> {
                                dialog.dismiss();
                                // An empty password shows a toast and does not try to join.
                                if (!TextUtils.isEmpty(inputContent)) {
                                    getP().joinMeeting(Long.valueOf(roomId), inputContent);
                                } else {
                                    ToastUtils.showShort("请输入密码");
                                }
                            })
                            .setNegativeText("取消")
                            .setNegativeListener((dialog, which) -> dialog.dismiss())
                            .setTitle("请输入密码")
                            .setContent("密码校验成功,将进入会议")).show();
                } else {
                    // Meetings without a password are joined with an empty string.
                    getP().joinMeeting(Long.valueOf(roomId), "");
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public VideoMeetingJoinPresenter newP() {
        return new VideoMeetingJoinPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_video_meeting_join;
    }

    /**
     * Called with the search result; a null entity leaves the screen as it was.
     */
    public void selectMeetSucceed(MeetingSelectEntity meetingInfo) {
        if (meetingInfo != null) {
            isPassWord = meetingInfo.getPassword();
            meetingDetailLv.setVisibility(View.VISIBLE);
            themeTv.setText(meetingInfo.getTitle());
            typeTv.setText(meetingInfo.isCyclemeeting() ? "周期会议" : "普通会议");
            // Shows the start date on one line and "start-end" times on the next.
            timeTv.setText(meetingInfo.getStartdate() + "\n" + meetingInfo.getStarttime() + "-" + meetingInfo.getEndtime());
            hostTv.setText(meetingInfo.getHostname());
            if (meetingInfo.isAllowin()) {
                joinBtn.setEnabled(true);
            } else {
                ToastUtils.showShort("当前会议不允许加入");
                joinBtn.setEnabled(false);
            }
        }
    }

    /**
     * Guarded against a null join button.
     */
    public void setBtnUnEnable() {
        if (joinBtn != null) {
            joinBtn.setEnabled(false);
        }
    }

    /**
     * Second step of joining: looks up the server for the same roomId that was joined.
     */
    public void joinMeetingSucceed() {
        if (isPassWord) {
            ToastUtils.showShort("密码校验成功,将进入会议");
        }
        getP().getMeetingServer(roomId);
    }

    /**
     * Enables joining only when DataManager.getUserId() equals a row's user id, stopping at the
     * first match; null or empty data changes nothing and shows no message.
     */
    public void selectUserSucceed(List<MeetingSelectUserEntity.RowsBean> data) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            boolean isFind = false;
            for (int i = 0; i < size; i++) {
                MeetingSelectUserEntity.RowsBean memberInfo = data.get(i);
                if (DataManager.getUserId().equals(memberInfo.getUserid())) {
                    joinBtn.setEnabled(true);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                ToastUtils.showShort("您不是当前会议的受邀成员,无法加入会议");
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only at ACTION_DOWN, then always passes the event on so normal touch handling
        // still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // True when the focused view is an EditText and the touch falls outside its window
        // rectangle. For example, a field at (40, 200) sized 300 by 60 spans x 40 to 340 and y 200
        // to 260, so a touch at (100, 300) returns true and hides the keyboard; with strict
        // comparisons, a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void getMeetingServerSucceed(VideoMeetingServerBean serverBean) {
        // Clears forwardRongYunMsg and records the room shared through JMessageManager before the
        // meeting opens.
        JMessageManager.forwardRongYunMsg.clear();
        JMessageManager.roomId = roomId;
        Intent intent = new Intent(this, JanusActivity.class);
        // Opens the meeting in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userName", DataManager.getName());
        // The server index turned into a string is the first choice for the room address.
        String pcHttpUrl = String.valueOf(serverBean.getIndex());
        int wsPort = serverBean.getWsPort();
        String serviceurl = serverBean.getAddress();
        // The server settings are stored on JMessageManager as well as passed as extras.
        JMessageManager.appointPcHttpUrl = pcHttpUrl;
        JMessageManager.appointMeetWsport = wsPort;
        JMessageManager.appointMeetServerUrl = serviceurl;
        JMessageManager.appointMeetHttpPort = serverBean.getHttpPort();
        intent.putExtra("wsPort", String.valueOf(wsPort));
        intent.putExtra("serverUrl", serviceurl);
        intent.putExtra("appointment", true);
        // roomID joins the room number and an address with a colon, for example "1234:5" for room
        // 1234 and index 5; if the index string is empty, the server address takes its place.
        if (!TextUtils.isEmpty(pcHttpUrl)) {
            intent.putExtra("roomID", roomId + ":" + pcHttpUrl);
        } else {
            intent.putExtra("roomID", roomId + ":" + serviceurl);
        }
        startActivity(intent);
    }
}
