/*
 * Renders meeting-reminder chat messages as a full-width card with the host, meeting title, start
 * time and length in hours. Its button opens MeetingMainActivity. The item itself ignores taps.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceRemindCustomMessage;
import com.syvanix.oa.meet.MeetingMainActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers for reminder messages with no portrait, no send progress, read state shown, and a list
 * summary shown without the sender's name.
 */
@ProviderTag(messageContent = MeetingAttendanceRemindCustomMessage.class, showPortrait = false, showProgress = false, showReadState = true, showSummaryWithName = false)
public class MeetingAttendanceRemindMessageProvider extends IContainerItemProvider.MessageProvider<MeetingAttendanceRemindCustomMessage> {

    /**
     * Cached views created in newView and read back through the view tag in bindView.
     */
    public static class ViewHolder {
        LinearLayout customText;
        TextView title;
        TextView desc;
        TextView goMeeting;
    }

    @Override
    public void bindView(View v, int position, MeetingAttendanceRemindCustomMessage content, UIMessage message) {
        Context mContext = v.getContext();
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.customText.setVisibility(View.VISIBLE);
        // The card's minimum width is the screen width less 30 pixels, so it nearly fills the row
        // whatever its text length.
        holder.customText.setMinimumWidth(ScreenUtils.getScreenWidth() - 30);
        holder.title.setText(content.getHostname() + "邀请你参加" + content.getReservationTitle() + "会议，请准时参加");
        // The length value is printed as given, followed by an hours unit.
        holder.desc.setText("开始时间:" + content.getStartTime() + " " + "时长：" + content.getLength() + " 小时");
        holder.goMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button always opens the meeting list screen; it does not use any field of
                // this message.
                ActivityUtils.startActivity(new Intent(mContext, MeetingMainActivity.class));
            }
        });
        LogUtils.d("serverCustomMessage", message.getUserInfo());
    }


    @Override
    public Spannable getContentSummary(MeetingAttendanceRemindCustomMessage content) {
        // Fixed preview text in the conversation list for every reminder.
        return new SpannableString("服务号：会议提醒");
    }

    @Override
    public void onItemClick(View view, int position, MeetingAttendanceRemindCustomMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflates the reminder layout and stores the looked-up views as the tag that bindView
        // casts back.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_chat_meeting_remind, null);
        ViewHolder holder = new ViewHolder();
        holder.customText = v.findViewById(R.id.customText);
        holder.title = v.findViewById(R.id.title);
        holder.goMeeting = v.findViewById(R.id.tv_go_meeting);
        holder.desc = v.findViewById(R.id.desc);
        v.setTag(holder);
        return v;
    }

}
