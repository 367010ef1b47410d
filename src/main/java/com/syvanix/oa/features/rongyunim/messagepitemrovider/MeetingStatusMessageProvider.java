/*
 * Turns meeting call status messages into short status lines for chat rows and conversation
 * summaries. Both bindView and getContentSummary map the status through getMeetingStatusDscByCode,
 * which picks first- or second-person wording from whether the current user sent the message.
 * bindView learns that from the message direction, and getContentSummary learns it by comparing
 * the sender id with the logged-in IM user id. In group chats, bindView also hides some lines by
 * their text.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * @Description: 预约视频会议状态消息provider
 */
@ProviderTag(messageContent = MeetingStatusCustomMessage.class, showReadState = true, showProgress = false, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class MeetingStatusMessageProvider extends IContainerItemProvider.MessageProvider<MeetingStatusCustomMessage> {
    @Override
    public void bindView(View view, int i, MeetingStatusCustomMessage meetingStatusCustomMessage, UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        String status = meetingStatusCustomMessage.getStatus();
        // Set to true only for sent messages, and the initial value is always overwritten.
        boolean selfMessage = true;
        if (Message.MessageDirection.SEND == uiMessage.getMessageDirection()) {
            selfMessage = true;
        } else {
            selfMessage = false;
        }
        String meetingStatusDesc = getMeetingStatusDscByCode(status,selfMessage);
        // Group filtering matches the text, not the code. "已接听" catches both answer texts and
        // "对方正忙" the timeOut text, while "已拒绝" catches "您已拒绝…" but not "对方拒绝接听", which stays
        // visible. Cancel lines always show.
        if (uiMessage.getConversationType() == Conversation.ConversationType.GROUP){
            if (meetingStatusDesc.contains("已接听")||meetingStatusDesc.contains("已拒绝")||meetingStatusDesc.contains("对方正忙")){
                holder.mLayout.setVisibility(View.GONE);
            }else {
                holder.mLayout.setVisibility(View.VISIBLE);
                holder.tvMeetingStatus.setText(meetingStatusDesc);
            }
        }else {
            holder.mLayout.setVisibility(View.VISIBLE);
            holder.tvMeetingStatus.setText(meetingStatusDesc);
        }
    }

    @Override
    public Spannable getContentSummary(MeetingStatusCustomMessage meetingStatusCustomMessage) {
        String loginIMUserId = DataManager.getIMUserId();
        // Any exception while building the text, such as from a null id or status, yields the
        // generic "消息" summary.
        try {
            String senderUserId = meetingStatusCustomMessage.getSenderUserId();
            String meetingStatusDesc = getMeetingStatusDscByCode(meetingStatusCustomMessage.getStatus(),loginIMUserId.equals(senderUserId));
            return new SpannableString(meetingStatusDesc);
        } catch (Exception e){
            return new SpannableString("消息");
        }

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The view is inflated with a null parent, and its ViewHolder is stored in the tag for
        // bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_meeting_status_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = view.findViewById(R.id.jmui_layout_app_share);
        holder.tvMeetingStatus = view.findViewById(R.id.tv_meeting_status);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, MeetingStatusCustomMessage data, UIMessage message) {
    }

    private static class ViewHolder {
        FrameLayout mLayout;
        TextView tvMeetingStatus;
    }

    /**
     * Unknown codes give an empty string, and matching is case-sensitive. "handUP" and "handUp"
     * give the same text, and timeOut ignores direction.
     */
    private String getMeetingStatusDscByCode(String status, boolean selfMessage) {
        String meetingStatusDesc = "";
        switch (status) {
            case "answer":
                meetingStatusDesc = selfMessage ? "您已接听对方的视频会议" : "对方已接听";
                break;
            case "cancel":
                meetingStatusDesc = selfMessage ? "已取消" : "对方已取消";
                break;
            case "handUP":
                meetingStatusDesc = selfMessage ? "您已拒绝接听对方的视频会议" : "对方拒绝接听";
                break;
            case "handUp":
                meetingStatusDesc = selfMessage ? "您已拒绝接听对方的视频会议" : "对方拒绝接听";
                break;
            case "timeOut":
                meetingStatusDesc = "对方正忙,请稍后再试";
                break;
        }
        return meetingStatusDesc;
    }
}
