/*
 * Renders a shared business card in chats, showing the avatar, nickname and department. A chat
 * icon is shown only when the card carries an employee number. Tapping such a card starts a
 * private RongIM conversation with that employee, and cards without a number ignore taps. newView
 * builds the ViewHolder once per inflated view, and bindView refills it on every reuse.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to BusinessCardCustomMessage, showing read state and hiding send progress.
 */
@ProviderTag(messageContent = BusinessCardCustomMessage.class, showReadState = true, showProgress = false)
public class BusinessCardMessageProvider extends IContainerItemProvider.MessageProvider<BusinessCardCustomMessage> {
    private static class ViewHolder {
        LinearLayout businessCardFl;
        CircleImageView businessCardImg;
        TextView businessCardNameTv;
        TextView businessCardDeptNameTv;
        LinearLayout businessCardChatImg;
    }

    @Override
    public void bindView(View v, int position, BusinessCardCustomMessage o, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        String employeeNo = o.getEmployeeNo();
        String nickName = o.getNickName();
        holder.businessCardNameTv.setText(nickName);
        holder.businessCardDeptNameTv.setText(o.getDeptName());
        // Both branches set visibility because views are recycled. Setting only VISIBLE would
        // leave the icon on a later card that has no employee number.
        if(!TextUtils.isEmpty(employeeNo)){
            holder.businessCardChatImg.setVisibility(View.VISIBLE);
        }else {
            holder.businessCardChatImg.setVisibility(View.GONE);
        }
        AvatarUtils.displayServerAvatar(holder.businessCardImg, o.getAvatarUrl(),o.getSex(), false);
        // The left bubble is for received cards and the right for sent ones.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.businessCardFl.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.businessCardFl.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(BusinessCardCustomMessage o) {
        return new SpannableString("[名片分享消息]");
    }

    @Override
    public void onItemClick(View view, int i, BusinessCardCustomMessage o, UIMessage uiMessage) {
        String employeeNo = o.getEmployeeNo();
        // A null or empty employee number makes the tap do nothing.
        if(!TextUtils.isEmpty(employeeNo)){
            // The employee number is used as the target id of the private conversation, and the
            // card's nickname as its title.
            RongIM.getInstance().startConversation(view.getContext(), Conversation.ConversationType.PRIVATE, employeeNo, o.getNickName());
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_businesscard_message, null);
        BusinessCardMessageProvider.ViewHolder holder = new BusinessCardMessageProvider.ViewHolder();
        holder.businessCardFl = view.findViewById(R.id.jmui_layout_card);
        holder.businessCardImg = view.findViewById(R.id.jmui_card_pic);
        holder.businessCardNameTv = view.findViewById(R.id.jmui_card_name);//名字
        holder.businessCardDeptNameTv = view.findViewById(R.id.jmui_card_deptName);
        holder.businessCardChatImg = view.findViewById(R.id.lv_message_icon);
        view.setTag(holder);
        return view;
    }
}
