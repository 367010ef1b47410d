/*
 * Renders meeting-invitation chat messages as cards and drives the whole join flow from a tap on
 * the card. A tap asks the server for the meeting's state for the current user, then builds a
 * dialog whose images and buttons depend on the returned code. From that dialog the user can
 * accept the invitation through acceptMeeting, or go to the meeting: joinMeeting, then
 * getMeetingServer, then JanusActivity is started. Shared state is the loading dialog with the
 * context it was built for, the most recently built attendance dialog, and the meeting fields
 * written into JMessageManager just before the video screen starts.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.event.AddScheduleEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.MeetStateBean;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.dialog.MeetingAttendanceDialog;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.dialog.ProcessDialog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this provider for MeetingAttendanceCustomMessage items, with read state shown and no
 * send progress.
 */
@ProviderTag(messageContent = MeetingAttendanceCustomMessage.class, showProgress = false, showReadState = true)
public class MeetingAttendanceMessageProvider extends IContainerItemProvider.MessageProvider<MeetingAttendanceCustomMessage> {

    /**
     * Created on first use and reused for later accept requests from the same screen.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Context the current mLoadingDialog was built with; showLoading compares it by identity to
     * decide whether the dialog must be rebuilt for a new screen.
     */
    private Context mLoadingContext;
    /**
     * Holds the dialog from the latest tap on any card; the accept and go-to-meeting listeners
     * dismiss through this field, so they act on whichever dialog was built last.
     */
    private MeetingAttendanceDialog meetingAttendanceDialog;

    /**
     * Views looked up once in newView and stored as the item view's tag so bindView can reuse them
     * without further lookups.
     */
    private static class ViewHolder {
        LinearLayout meetAttendancelv;
        TextView meetAttendanceNum;
        TextView meetAttendanceTitle;
        TextView meetAttendanceTheme;
        TextView meetAttendanceDate;
        FrameLayout meetAttendanceFl;
        RelativeLayout meetAttendancePwdRl;
        TextView meetAttendancePwd;
    }

    @Override
    public void bindView(View v, int position, MeetingAttendanceCustomMessage content, UIMessage message) {
        Context mContext = v.getContext();
        ViewHolder holder = (ViewHolder) v.getTag();
        String meetingAttendHost = content.getHost();
        String meetingAttendRoomId = content.getRoomId();
        String meetingAttendTheme = content.getTheme();
        // getTime() must not return null, because trim runs before the emptiness check below.
        String meetingAttendTime = content.getTime().trim();
        String password = content.getPassword();
        // The password row is shown only when a password is set; it is hidden explicitly because
        // recycled views may still show a previous message's row.
        if (TextUtils.isEmpty(password)) {
            holder.meetAttendancePwdRl.setVisibility(View.GONE);
        } else {
            holder.meetAttendancePwdRl.setVisibility(View.VISIBLE);
            holder.meetAttendancePwd.setText(password);
        }
        holder.meetAttendanceTitle.setText(meetingAttendHost + "邀请您参加会议");
        holder.meetAttendanceNum.setText(meetingAttendRoomId);
        holder.meetAttendanceTheme.setText(meetingAttendTheme);
        if (!TextUtils.isEmpty(meetingAttendTime)) {
            // The time is split on single spaces: "A B" gives two parts and is shown as "A" above
            // "B", while "A B C" gives three parts and hides the date view.
            String[] timeStr = meetingAttendTime.split(" ");
            if (timeStr.length == 2) {
                holder.meetAttendanceDate.setVisibility(View.VISIBLE);
                holder.meetAttendanceDate.setText(timeStr[0] + "\n" + timeStr[1]);
            } else {
                holder.meetAttendanceDate.setVisibility(View.GONE);
                holder.meetAttendanceDate.setText(meetingAttendTime);
            }
        } else {
            holder.meetAttendanceDate.setVisibility(View.GONE);
        }
        holder.meetAttendancelv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtils.fastClick with 1000 decides whether this tap is dropped, so repeated
                // taps do not send several state requests.
                if (ClickUtils.fastClick(1000)) {
                    return;
                }
                String userid = DataManager.getUserId();
                Map<String, Object> map = new HashMap<>();
                map.put("roomid", meetingAttendRoomId);
                map.put("userid", userid);
                // Asks the server for this room's state for the current user; the dialog is built
                // only inside the result callback, so nothing appears until the response arrives.
                DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).checkState(map), new AuthObserver<BaseResponse<MeetStateBean>>() {
                    @Override
                    public void onResult(BaseResponse<MeetStateBean> data) {
                        super.onResult(data);
                        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_meet_attendance, null);
                        ImageView img_ongoing = dialog_view.findViewById(R.id.img_ongoing);
                        ImageView img_out_of_date_meet = dialog_view.findViewById(R.id.img_outofdate);
                        ImageView img_cancel_meet = dialog_view.findViewById(R.id.img_cancel);
                        AppCompatButton btn_meet_accept = dialog_view.findViewById(R.id.btn_meet_accept);
                        AppCompatButton btn_goto_meet = dialog_view.findViewById(R.id.btn_goto_meet);//去开会
                        TextView tv_meeting_accepted = dialog_view.findViewById(R.id.tv_meet_accepted);//已接受
                        TextView meeting_attendance_title = dialog_view.findViewById(R.id.meet_attendance_title);
                        TextView tv_zhou_qi = dialog_view.findViewById(R.id.tv_zhou_qi);
                        EditText meeting_attendance_num = dialog_view.findViewById(R.id.meet_attendance_num);
                        TextView meeting_attendance_theme = dialog_view.findViewById(R.id.meet_attendance_theme);
                        TextView meeting_attendance_time = dialog_view.findViewById(R.id.meet_attendance_time);
                        meeting_attendance_title.setText(meetingAttendHost + "邀请您参加会议");
                        meeting_attendance_num.setText(meetingAttendRoomId);
                        meeting_attendance_theme.setText(meetingAttendTheme);
                        meeting_attendance_time.setText(meetingAttendTime);
                        // A fresh dialog and view are built on each successful check and stored in
                        // the shared field, replacing any earlier one.
                        meetingAttendanceDialog = new MeetingAttendanceDialog(mContext, 0, 0, dialog_view, R.style.MeetAttendanceDialogTheme);
                        meetingAttendanceDialog.setCancelable(true);
                        // A null response shows no dialog. Each known code hides or shows the
                        // status images and the accept controls, and only then calls show.
                        if (data != null) {
                            if ("200".equals(data.getCode())) {
                                img_ongoing.setVisibility(View.GONE);
                                img_out_of_date_meet.setVisibility(View.GONE);
                                img_cancel_meet.setVisibility(View.GONE);
                                btn_meet_accept.setEnabled(true);
                                tv_meeting_accepted.setVisibility(View.GONE);
                                btn_meet_accept.setVisibility(View.VISIBLE);
                                meetingAttendanceDialog.show();
                            } else if ("211".equals(data.getCode())) {
                                if ("会议不存在".equals(data.getMessage()) || "会议已过期".equals(data.getMessage())) {
                                    img_ongoing.setVisibility(View.GONE);
                                    img_cancel_meet.setVisibility(View.GONE);
                                    img_out_of_date_meet.setVisibility(View.VISIBLE);
                                    tv_meeting_accepted.setVisibility(View.GONE);
                                    btn_meet_accept.setVisibility(View.VISIBLE);
                                    btn_meet_accept.setEnabled(false);
                                    meetingAttendanceDialog.show();
                                }
                                if ("已接受".equals(data.getMessage())) {
                                    img_ongoing.setVisibility(View.GONE);
                                    img_out_of_date_meet.setVisibility(View.GONE);
                                    img_cancel_meet.setVisibility(View.GONE);
                                    tv_meeting_accepted.setVisibility(View.VISIBLE);
                                    btn_meet_accept.setVisibility(View.GONE);
                                    meetingAttendanceDialog.show();
                                }
                            } else if ("212".equals(data.getCode())) {//进行中
                                img_ongoing.setVisibility(View.VISIBLE);
                                img_out_of_date_meet.setVisibility(View.GONE);
                                img_cancel_meet.setVisibility(View.GONE);
                                tv_meeting_accepted.setVisibility(View.GONE);
                                btn_meet_accept.setVisibility(View.GONE);
                                btn_goto_meet.setVisibility(View.VISIBLE);//去开会
                                meetingAttendanceDialog.show();
                            } else if ("213".equals(data.getCode())) {//会议已结束
                                img_ongoing.setVisibility(View.GONE);
                                img_cancel_meet.setVisibility(View.GONE);
                                img_out_of_date_meet.setVisibility(View.VISIBLE);
                                tv_meeting_accepted.setVisibility(View.GONE);
                                btn_meet_accept.setVisibility(View.VISIBLE);
                                btn_meet_accept.setEnabled(false);
                                meetingAttendanceDialog.show();
                            } else if ("214".equals(data.getCode())) {
                                img_ongoing.setVisibility(View.GONE);
                                img_cancel_meet.setVisibility(View.GONE);
                                img_out_of_date_meet.setVisibility(View.GONE);
                                tv_meeting_accepted.setVisibility(View.GONE);
                                btn_meet_accept.setVisibility(View.VISIBLE);
                                btn_meet_accept.setEnabled(true);
                                tv_zhou_qi.setVisibility(View.VISIBLE);
                                meetingAttendanceDialog.show();
                            } else if ("215".equals(data.getCode())) {
                                img_ongoing.setVisibility(View.GONE);
                                img_cancel_meet.setVisibility(View.VISIBLE);
                                img_out_of_date_meet.setVisibility(View.GONE);
                                tv_meeting_accepted.setVisibility(View.GONE);
                                btn_meet_accept.setVisibility(View.VISIBLE);
                                btn_meet_accept.setEnabled(false);
                                meetingAttendanceDialog.show();
                            } else if ("206".equals(data.getCode())) {
                            }
                            // Tapping the dialog body turns selectability on the room number field
                            // off and back on, which clears any current selection; exceptions from
                            // this are ignored.
                            dialog_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        meeting_attendance_num.setTextIsSelectable(false);
                                        meeting_attendance_num.setTextIsSelectable(true);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            // Accepting closes the attendance dialog first and shows a loading
                            // dialog; the accept request then runs with the same room id and the
                            // current user id.
                            btn_meet_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A shorter 500 window than the card tap, so only a quick
                                    // double press on accept is dropped.
                                    if (ClickUtils.fastClick(500)) {
                                        return;
                                    }
                                    meetingAttendanceDialog.dismiss();
                                    String userid = DataManager.getUserId();
                                    Map<String, Object> map = new HashMap<>();
                                    // showLoading casts the context to Activity, so the card must
                                    // be shown inside an Activity or this throws.
                                    showLoading(mContext, "请求中");
                                    map.put("roomid", meetingAttendRoomId);
                                    map.put("userid", userid);
                                    DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).acceptMeeting(map), new AuthObserver<BaseResponse>() {
                                        @Override
                                        public void onResult(BaseResponse data) {
                                            super.onResult(data);
                                            // The loading dialog is dismissed for every result,
                                            // including a null one.
                                            dismissLoading();
                                            if (data != null) {
                                                if ("200".equals(data.getCode())) {
                                                    // Only a 200 result posts AddScheduleEvent on the
                                                    // bus, so other screens can refresh their schedule;
                                                    // other codes show a failure toast and a null result
                                                    // shows nothing.
                                                    DevRing.busManager().postEvent(new AddScheduleEvent());
                                                    ToastUtils.showShort("您已成功接受预约会议");
                                                } else {
                                                    ToastUtils.showShort("接受视频会议邀请失败,请稍后再试");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            super.onError(error);
                                            // Error and no-network paths also close the loading
                                            // dialog, so it never stays on screen after a failed
                                            // request.
                                            dismissLoading();
                                        }

                                        @Override
                                        public void noNetWork() {
                                            super.noNetWork();
                                            dismissLoading();
                                        }
                                    }, "meet");
                                }
                            });
                            btn_goto_meet.setOnClickListener(new View.OnClickListener() {
                                // Kept on the listener instance, so text typed into the password
                                // prompt stays here across later taps on the same button until it
                                // is overwritten.
                                String inputText = "";

                                @Override
                                public void onClick(View view) {
                                    // data is the state-check response captured from the enclosing
                                    // callback. With no payload the meeting is joined without a
                                    // password.
                                    if (data.getData() == null) {
                                        gotoMeeting(mContext, meetingAttendRoomId, "");
                                        meetingAttendanceDialog.dismiss();
                                        return;
                                    }
                                    // A password prompt appears only when getIsRequiredPassword
                                    // returns exactly "1". The attendance dialog is not dismissed
                                    // on this path, unlike the two direct-join paths.
                                    if ("1".equals(data.getData().getIsRequiredPassword())) {
                                        new ProcessDialog(mContext, new ProcessDialog.Config()
                                                .setPositiveText("确定")
                                                .setEdit(true)
                                                .setInputHint("请输入密码")
                                                .setInputListener(text -> {
                                                    inputText = text;
                                                })
                                                .setPositiveListener((dialog, which) -> {
                                                    dialog.dismiss();
                                                    // An empty input does not join; it shows a toast and
                                                    // the prompt is already closed, so the user must tap
                                                    // the button again.
                                                    if (!TextUtils.isEmpty(inputText)) {
                                                        gotoMeeting(mContext, meetingAttendRoomId, inputText);
                                                    } else {
                                                        ToastUtils.showShort("请输入密码");
                                                    }
                                                })
                                                .setNegativeText("取消")
                                                .setNegativeListener((dialog, which) -> {
                                                    dialog.dismiss();
                                                })
                                                .setTitle("请输入密码")
                                                .setContent("密码校验成功,将进入会议"))
                                                .show();
                                    } else {
                                        gotoMeeting(mContext, meetingAttendRoomId, "");
                                        meetingAttendanceDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Failures of the state check add nothing beyond the superclass handling,
                        // so the user sees no dialog.
                        super.onError(error);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, "meet");

            }
        });

    }


    @Override
    public Spannable getContentSummary(MeetingAttendanceCustomMessage content) {
        // Fixed preview text shown in the conversation list, whatever the message content.
        return new SpannableString("[您有一条会议邀请]");
    }

    @Override
    public void onItemClick(View view, int position, MeetingAttendanceCustomMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rongyun_im_meeting_attendance_message, null);
        ViewHolder holder = new ViewHolder();
        holder.meetAttendancelv = v.findViewById(R.id.jmui_picture_iv);
        holder.meetAttendanceNum = v.findViewById(R.id.jmui_meeting_attandance_num);
        holder.meetAttendanceTitle = v.findViewById(R.id.jmui_meeting_attandance_title);
        holder.meetAttendanceTheme = v.findViewById(R.id.jmui_meeting_attandance_theme);
        holder.meetAttendanceDate = v.findViewById(R.id.jmui_meeting_attandance_date);
        holder.meetAttendancePwdRl = v.findViewById(R.id.jmui_meeting_attandance_pwd_rl);
        holder.meetAttendancePwd = v.findViewById(R.id.jmui_meeting_attandance_pwd);
        v.setTag(holder);
        return v;
    }

    /**
     * Registers the user in the room with their id, name and the given password (empty when none
     * is needed); only a 200 result moves on to fetching the media server.
     */
    private void gotoMeeting(Context mContext, String meetingAttendRoomId, String inputText) {
        HashMap<String, Object> http_params = new HashMap<>();
        http_params.put("roomid", meetingAttendRoomId);
        http_params.put("userid", DataManager.getUserId());
        http_params.put("username", DataManager.getName());
        http_params.put("password", inputText);
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(http_params), new AuthObserver<BaseResponse>() {

            @Override
            public void onResult(BaseResponse data) {
                super.onResult(data);
                // A null result gets a generic failure toast, while a non-200 code shows the
                // server's own message.
                if (data == null) {
                    ToastUtils.showShort("加入会议失败");
                    return;
                }
                if ("200".equals(data.getCode())) {
                    getMeetingServer(mContext, meetingAttendRoomId);
                } else {
                    ToastUtils.showShort(data.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtils.showShort("加入会议失败");
            }

            @Override
            public void noNetWork() {
                // No-network adds no toast here, unlike onError.
                super.noNetWork();
            }
        }, "meetStatus");
    }

    /**
     * Requests the gateway address for the room, then starts JanusActivity with the returned
     * server details; a null bean starts nothing.
     */
    private void getMeetingServer(Context mContext, String meetingAttendRoomId) {
        Map<String, String> data = new HashMap<>();
        data.put("request", "order-gateway-address");
        data.put("room_id", meetingAttendRoomId);
        data.put("env", "prod");
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(data), new AuthObserver<VideoMeetingServerBean>() {
            @Override
            public void onResult(VideoMeetingServerBean bean) {
                super.onResult(bean);
                if (bean != null) {
                    // Clears the static list of forwarded messages and records the room and server
                    // fields on JMessageManager before the activity starts, so the video screen
                    // reads these values. appointPcHttpUrl is reset to empty each time.
                    JMessageManager.forwardRongYunMsg.clear();
                    JMessageManager.roomId = meetingAttendRoomId;
                    Intent intent = new Intent(mContext, JanusActivity.class);
                    // NEW_TASK lets startActivity work even when the context passed in is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userName", DataManager.getName());
                    String index = String.valueOf(bean.getIndex());//服务器索引
                    int wsPort = bean.getWsPort();
                    String address = bean.getAddress();
                    JMessageManager.appointPcHttpUrl = "";
                    JMessageManager.appointMeetWsport = wsPort;
                    JMessageManager.appointMeetServerUrl = address;
                    JMessageManager.appointMeetHttpPort = bean.getHttpPort();
                    intent.putExtra("wsPort", String.valueOf(wsPort));
                    intent.putExtra("serverUrl", address);
                    intent.putExtra("appointment", true);//预约会议
                    // The room extra is the room id and the server index joined by a colon: room
                    // R1 with index 3 gives "R1:3". The address is used in place of the index only
                    // when the index text is empty.
                    if (!TextUtils.isEmpty(index)) {
                        intent.putExtra("roomID", meetingAttendRoomId + ":" + index);
                    } else {
                        intent.putExtra("roomID", meetingAttendRoomId + ":" + address);
                    }
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Gateway errors are only logged, so the user gets no feedback on this path.
                Log.d("gateway-address", error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, "meetServer");
    }

    /**
     * Safe to call before any loading dialog exists; it does nothing then.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoading(Context mContext, String msg) {
        // The loading dialog is rebuilt when none exists yet or when the context differs from the
        // one it was built with, so a dialog is never shown on a screen it does not belong to.
        if (mLoadingDialog == null || mLoadingContext != mContext) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingContext = mContext;
        }

        // Showing a dialog on a finishing or destroyed Activity would fail, so in that case it is
        // only built and not shown.
        if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            mLoadingDialog.setMessage(msg).show();
        }
    }
}
