/*
 * Shows meeting-reminder messages as rows in the RongCloud chat and, on tap, takes the user from a
 * status check to joining a video meeting. newView builds the row and stores a ViewHolder as its
 * tag, and bindView reads it back to fill the title and room number and set the tap handler. A tap
 * posts the room id and parsed times to checkState, then builds a details dialog whose icons and
 * buttons depend on the returned code. Its join button calls gotoMeeting, which on success calls
 * getMeetingServer to fill JMessageManager's static fields and start JanusActivity.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.MeetStateBean;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingRemindCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.dialog.MeetingRemindDialog;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.dialog.ProcessDialog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this provider for MeetingRemindCustomMessage content, with read state shown and no
 * send progress.
 */
@ProviderTag(messageContent = MeetingRemindCustomMessage.class, showProgress = false, showReadState = true)
public class MeetingRemindMessageProvider extends IContainerItemProvider.MessageProvider<MeetingRemindCustomMessage> {

    /**
     * Shared by every row this provider binds. Each status response replaces it with a new dialog,
     * and the button listeners read the field when they dismiss, so they act on the most recently
     * built dialog.
     */
    private MeetingRemindDialog meetingRemindDialog;

    /**
     * Caches the row's child views so bindView avoids findViewById. It is created in newView and
     * stored as the view tag.
     */
    private static class ViewHolder {
        FrameLayout meetRemindFl;
        /**
         * bindView sets the click listener that starts the status check on this view.
         */
        FrameLayout meetRemindlv;
        TextView meetRemindTitle;
        TextView meetRemindNum;
    }

    @Override
    public void bindView(View v, int position, MeetingRemindCustomMessage remindMessage, UIMessage message) {
        // Relies on newView having set a ViewHolder as the tag; a view built any other way would
        // fail this cast.
        final ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        String theme = remindMessage.getTheme();
        final String meetingRemindNum = remindMessage.getRoomId();
        String mTime = remindMessage.getTime();
        // The time is split on single spaces and indexes 0, 1 and 3 are read later, so it needs at
        // least four tokens. For "<date> 09:00 至 10:00" the tokens are the date, "09:00", "至" and
        // "10:00", and the separator at index 2 is skipped.
        final String[] remindTimeArr = mTime.split(" ");
        LogUtils.d("remindTimeArr", remindTimeArr.length);
        holder.meetRemindTitle.setText(theme+"的会议即将开始，请准时参加!");
        holder.meetRemindNum.setText("会议号:"+meetingRemindNum);
        holder.meetRemindlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.fastClick(1000) returns true the tap is dropped before any
                // request is built.
                if (ClickUtils.fastClick(1000)) {
                    return;
                }
                // Body for checkState: roomid plus date, startTime and endTime taken from the
                // split time. With the example above, startTime is "09:00" and endTime is "10:00".
                Map<String,Object> remindStatusMap = new HashMap<>();
                remindStatusMap.put("roomid",meetingRemindNum);
                remindStatusMap.put("date",remindTimeArr[0]);
                remindStatusMap.put("startTime",remindTimeArr[1]);
                remindStatusMap.put("endTime",remindTimeArr[3]);
                //获取会议提醒状态
                DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).checkState(remindStatusMap), new AuthObserver<BaseResponse<MeetStateBean>>(){
                    @Override
                    public void onResult(BaseResponse<MeetStateBean> data) {
                        super.onResult(data);
                        // The layout is inflated with a null parent on every response, and a new
                        // dialog is assigned to the shared field each time.
                        View meetingRemindView = LayoutInflater.from(context).inflate(R.layout.dialog_meet_remind, null);
                        TextView tvMeetingTheme = meetingRemindView.findViewById(R.id.meet_remind_theme);
                        TextView tvMeetingPeople = meetingRemindView.findViewById(R.id.meet_remind_people);
                        TextView tvMeetingTime = meetingRemindView.findViewById(R.id.meet_remind_time);
                        TextView tvMeetingNum = meetingRemindView.findViewById(R.id.meet_remind_num);
                        TextView tvMeetingRoomPeriod = meetingRemindView.findViewById(R.id.tv_zhou_qi);
                        ImageView img_ongoing = meetingRemindView.findViewById(R.id.img_ongoing);
                        ImageView img_outofdate = meetingRemindView.findViewById(R.id.img_outofdate);
                        ImageView mcancel = meetingRemindView.findViewById(R.id.img_cancel);
                        AppCompatButton mcancelMeetBtn =meetingRemindView.findViewById(R.id.btn_meet_remind);
                        AppCompatButton mgotoMeetBtn =meetingRemindView.findViewById(R.id.btn_goto_meet);
                        meetingRemindDialog = new MeetingRemindDialog(context, 0, 0, meetingRemindView, R.style.MeetAttendanceDialogTheme);
                        // The dialog can be closed with back or an outside tap as well as with its
                        // cancel button.
                        meetingRemindDialog.setCancelable(true);
                        // With a null response, the code-specific visibility and all three button
                        // listeners are skipped. Only the text fields below are filled before the
                        // dialog is shown.
                        if (data!=null){
                            // Codes 200 and 212 are handled alike. The join button and ongoing
                            // icon are shown, and the cancel button, out-of-date icon and cancel
                            // icon are hidden.
                            if ("200".equals(data.getCode())) {
                                mcancelMeetBtn.setVisibility(View.GONE);
                                mgotoMeetBtn.setVisibility(View.VISIBLE);
                                img_ongoing.setVisibility(View.VISIBLE);
                                img_outofdate.setVisibility(View.GONE);
                                mcancel.setVisibility(View.GONE);
                                meetingRemindDialog.show();

                            }else if ("212".equals(data.getCode())) {
                                img_ongoing.setVisibility(View.VISIBLE);
                                img_outofdate.setVisibility(View.GONE);
                                mcancel.setVisibility(View.GONE);
                                mcancelMeetBtn.setVisibility(View.GONE);
                                mgotoMeetBtn.setVisibility(View.VISIBLE);
                                meetingRemindDialog.show();

                            }else if("211".equals(data.getCode())){
                                if ("会议不存在".equals(data.getMessage())||"会议已过期".equals(data.getMessage())){
                                    img_ongoing.setVisibility(View.GONE);
                                    mcancel.setVisibility(View.GONE);
                                    img_outofdate.setVisibility(View.VISIBLE);
                                    mcancelMeetBtn.setVisibility(View.VISIBLE);
                                    mgotoMeetBtn.setVisibility(View.GONE);
                                    meetingRemindDialog.show();
                                }
                                if ("已接受".equals(data.getMessage())){
                                    img_ongoing.setVisibility(View.GONE);
                                    img_outofdate.setVisibility(View.GONE);
                                    mcancel.setVisibility(View.GONE);
                                    mcancelMeetBtn.setVisibility(View.VISIBLE);
                                    mgotoMeetBtn.setVisibility(View.GONE);
                                    meetingRemindDialog.show();
                                }


                            }else if ("213".equals(data.getCode())) {
                                img_ongoing.setVisibility(View.GONE);
                                mcancel.setVisibility(View.GONE);
                                img_outofdate.setVisibility(View.VISIBLE);
                                mcancelMeetBtn.setVisibility(View.VISIBLE);
                                mgotoMeetBtn.setVisibility(View.GONE);
                                meetingRemindDialog.show();

                            }else if ("214".equals(data.getCode())) {//会议室周期性
                                img_ongoing.setVisibility(View.GONE);
                                mcancel.setVisibility(View.GONE);
                                img_outofdate.setVisibility(View.GONE);
                                tvMeetingRoomPeriod.setVisibility(View.VISIBLE);
                                mcancelMeetBtn.setVisibility(View.VISIBLE);
                                mgotoMeetBtn.setVisibility(View.GONE);
                                meetingRemindDialog.show();
                            } else if ("215".equals(data.getCode())) {//会议已取消
                                img_ongoing.setVisibility(View.GONE);
                                mcancel.setVisibility(View.VISIBLE);
                                img_outofdate.setVisibility(View.GONE);
                                mcancelMeetBtn.setVisibility(View.VISIBLE);
                                mgotoMeetBtn.setVisibility(View.GONE);
                                meetingRemindDialog.show();

                            }else if ("206".equals(data.getCode())){

                            }else {
                                mcancelMeetBtn.setVisibility(View.VISIBLE);
                                mgotoMeetBtn.setVisibility(View.GONE);
                                meetingRemindDialog.show();
                            }

                            // This button only dismisses the dialog and sends no request.
                            mcancelMeetBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    meetingRemindDialog.dismiss();
                                }
                            });

                            // Tapping the dialog body turns selectability off and back on for the
                            // meeting number whenever it is selectable, which resets its
                            // selection; any exception is only logged.
                            meetingRemindView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (tvMeetingNum.isTextSelectable()) {
                                            tvMeetingNum.setTextIsSelectable(false);
                                            tvMeetingNum.setTextIsSelectable(true);
                                        }
                                    } catch (Exception e) {
                                        LogUtils.d("setTextIsSelectable", e.toString());
                                    }
                                }
                            });

                            mgotoMeetBtn.setOnClickListener(new View.OnClickListener() {
                                // Holds the password typed in ProcessDialog. The input listener
                                // overwrites it and the positive listener reads it, and it belongs
                                // to this button listener rather than to any one password dialog.
                                private String inputContent = "";
                                @Override
                                public void onClick(View v) {
                                    // A null data payload joins with an empty password.
                                    // getIsRequiredPassword equal to "1" asks for a password
                                    // first, and any other value joins with an empty password.
                                    // Direct joins also dismiss the reminder dialog, while the
                                    // password path leaves it open.
                                    if (data.getData()==null) {
                                        gotoMeeting(context, meetingRemindNum, "");
                                        meetingRemindDialog.dismiss();
                                    }else if ("1".equals(data.getData().getIsRequiredPassword())){
                                        new ProcessDialog(context, new ProcessDialog.Config()
                                                .setPositiveText("确定")
                                                .setEdit(true)
                                                .setInputHint("请输入密码").setInputListener(content -> inputContent = content)
                                                .setPositiveListener((dialog, which) -> {
                                                    // The password dialog closes before the check, so an
                                                    // empty entry only shows a toast and the user must
                                                    // tap join again.
                                                    dialog.dismiss();
                                                    if (!TextUtils.isEmpty(inputContent)){
                                                        gotoMeeting(context,meetingRemindNum,inputContent);
                                                    }else {
                                                        ToastUtils.showShort("请输入密码");
                                                    }
                                                })
                                                .setNegativeText("取消")
                                                .setNegativeListener((dialog, which) -> dialog.dismiss())
                                                .setTitle("请输入密码")
                                                .setContent("密码校验成功,将进入会议"))
                                                .show();
                                    }else {
                                        gotoMeeting(context,meetingRemindNum,"");
                                        meetingRemindDialog.dismiss();
                                    }
                                }
                            });

                        }
                        // Dialog text comes straight from the message, and each empty field hides
                        // its TextView instead of showing a blank line.
                        String host = remindMessage.getHost();
                        String theme = remindMessage.getTheme();
                        String time = remindMessage.getTime();
                        if (TextUtils.isEmpty(theme)) {
                            tvMeetingTheme.setVisibility(View.GONE);
                        } else {
                            tvMeetingTheme.setText(theme);
                        }

                        if (TextUtils.isEmpty(host)) {
                            tvMeetingPeople.setVisibility(View.GONE);
                        } else {
                            tvMeetingPeople.setText(host);
                        }
                        if (TextUtils.isEmpty(time)) {
                            tvMeetingTime.setVisibility(View.GONE);
                        } else {
                            // The first space becomes a line break and every "至" becomes "-", so
                            // "<date> 09:00 至 10:00" shows the date above "09:00 - 10:00".
                            time = time.replaceFirst(" ","\n");
                            time = time.replace("至","-");
                            tvMeetingTime.setText(time);
                        }
                        // The room number is filled unconditionally and its selectability is reset
                        // by the body-tap listener above.
                        tvMeetingNum.setText(meetingRemindNum);
                        // Reached for every response, including null and 206, so the dialog is
                        // shown here even when a branch above already showed it.
                        meetingRemindDialog.show();
                    }

                    // onError and noNetWork only defer to AuthObserver; no dialog is built.
                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                },"meet");

            }
        });
    }

    /**
     * Fixed text used for the one-line summary, ignoring the message fields.
     */
    @Override
    public Spannable getContentSummary(MeetingRemindCustomMessage data) {
        return new SpannableString("[您有一条会议提醒]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The row is inflated with a null parent, and its ViewHolder goes into the tag, which
        // bindView casts back.
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_meeting_remind_message, null);
        ViewHolder holder = new ViewHolder();
        holder.meetRemindFl = view.findViewById(R.id.jmui_layout_meeting_remind);
        holder.meetRemindlv = view.findViewById(R.id.jmui_picture_iv);
        holder.meetRemindNum = view.findViewById(R.id.jmui_remind_num);
        holder.meetRemindTitle = view.findViewById(R.id.jmui_remind_title);
        view.setTag(holder);
        return view;
    }

    /**
     * Row taps are handled by the listener bindView sets on meetRemindlv, so this is left empty.
     */
    @Override
    public void onItemClick(View view, int position, MeetingRemindCustomMessage data, UIMessage message) {

    }


    /**
     * Posts roomid, the current user id and name, and the password (empty when none is needed) to
     * joinMeeting. Only code 200 continues to getMeetingServer. Another code toasts the server
     * message, and a null body or an error toasts a generic failure.
     */
    private void gotoMeeting(Context context, String RoomId,String password){
        // 加入会议
        HashMap<String, Object> joinMeetParams = new HashMap<>();
        joinMeetParams.put("roomid", RoomId);// 会议ID
        joinMeetParams.put("userid", DataManager.getUserId());
        joinMeetParams.put("username", DataManager.getName());
        joinMeetParams.put("password", password);

        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(joinMeetParams), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse data) {
                super.onResult(data);
                if (data == null) {
                    ToastUtils.showShort("加入会议失败");
                    return;
                }
                if ("200".equals(data.getCode())) {// 已加入会议
                    getMeetingServer(context,RoomId);
                } else {
                    ToastUtils.showShort(data.getMessage());
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                ToastUtils.showShort("加入会议失败");
            }

            // No-network handling adds nothing beyond AuthObserver.
            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        }, "meetStatus");
    }




    /**
     * Asks the gateway for the room's media server and starts JanusActivity with its details. It
     * is called only after a 200 join response in gotoMeeting.
     */
    private void getMeetingServer(Context context,String roomId) {
        // 获取会议服务器信息
        Map<String, String> params = new HashMap<>();
        // A fixed request type and environment are sent along with the room id.
        params.put("request", "order-gateway-address");
        params.put("room_id", roomId);
        params.put("env", "prod");
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(params), new AuthObserver<VideoMeetingServerBean>() {

            @Override
            public void onResult(VideoMeetingServerBean data) {
                super.onResult(data);
                // A null body starts nothing and shows no message.
                if (data != null) {
                    // Before launch, the forwarded-message list is cleared and room and server
                    // details are written to JMessageManager's static fields. The PC HTTP URL is
                    // reset to empty on this path.
                    JMessageManager.forwardRongYunMsg.clear();
                    JMessageManager.roomId = roomId;
                    Intent intent = new Intent(context, JanusActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userName", DataManager.getName());
                    String serverIndex = String.valueOf(data.getIndex());
                    int wsPort = data.getWsPort();
                    String meetServerUrl = data.getAddress();
                    JMessageManager.appointPcHttpUrl = "";
                    JMessageManager.appointMeetWsport = wsPort;
                    JMessageManager.appointMeetServerUrl = meetServerUrl;
                    JMessageManager.appointMeetHttpPort = data.getHttpPort();
                    intent.putExtra("wsPort", String.valueOf(wsPort));
                    intent.putExtra("serverUrl", meetServerUrl);
                    intent.putExtra("appointment", true);// 是否是预约会议
                    // roomID joins the room id and server index with a colon, so room "8001" on
                    // index 2 gives "8001:2". The server address takes the index's place only when
                    // the index string is empty.
                    if (!TextUtils.isEmpty(serverIndex)) {
                        intent.putExtra("roomID", roomId + ":" + serverIndex);
                    } else {
                        intent.putExtra("roomID", roomId + ":" + meetServerUrl);
                    }
                    context.startActivity(intent);
                }

            }

            // Errors are only logged under "gateway-address", and the user sees no toast from
            // here.
            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                Log.d("gateway-address", errMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }


        }, "meetServer");
    }
}
