/*
 * Extends the RongCloud IM kit's message list adapter so that, after the kit binds each message
 * row, two things change. The outgoing-side avatar is replaced with the current user's head image
 * from DataManager. The row's message_check view is hidden for the app's eight custom message
 * types. View creation is left to the kit; only binding is changed, and always after the kit's own
 * binding has run.
 */
package com.syvanix.oa.features.rongyunim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.GroupInfoUpdateCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingRemindCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class RongyunCustomMessageListAdapter extends MessageListAdapter {

    public RongyunCustomMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Delegates unchanged, so each row still carries the kit's ViewHolder tag that bindView
        // reads.
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        //修改头像
        super.bindView(v, position, data);
        // The tag is the kit's ViewHolder; reading and changing it after super.bindView means
        // these settings are applied last for the row.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Null-checked because a row's holder may lack this view; the avatar is set on every bind,
        // so a recycled row never keeps another image.
        if (holder.rightIconView != null) {
            holder.rightIconView.setAvatar(DataManager.getHeadImg(), 0);
        }
        // Each listed custom type hides the check view, and any other content, including the kit's
        // built-in messages, shows it, so a recycled row is reset either way.
        if (holder.message_check != null) {
            /**
             * 修改自定义消息的显示布局
             */
            if (data.getContent() instanceof BusinessCardCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof GroupInfoUpdateCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof JanusCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof MeetingAttendanceCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof MeetingRemindCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof MeetingStatusCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof ServerCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else if (data.getContent() instanceof ShareCustomMessage) {
                holder.message_check.setVisibility(View.GONE);
            } else {
                holder.message_check.setVisibility(View.VISIBLE);
            }
        }
    }

}
