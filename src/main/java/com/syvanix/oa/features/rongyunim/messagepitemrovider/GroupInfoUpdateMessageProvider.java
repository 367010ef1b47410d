/*
 * Shows group-info change notices in the chat. bindView writes a detailed sentence and
 * getContentSummary a short one for the conversation list. Both are built from the operator, a
 * modify-type code and, for name and remark changes, the new content. The notice reuses the
 * meeting-status layout for its one text view, and taps are ignored.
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
import com.syvanix.oa.features.rongyunim.custommessage.GroupInfoUpdateCustomMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;


/**
 * Tag settings lay the notice out centred with no portrait, and showSummaryWithName=false drops
 * the sender name from the preview.
 */
@ProviderTag(messageContent = GroupInfoUpdateCustomMessage.class, showReadState = true,showPortrait = false,showProgress = false,showSummaryWithName = false,centerInHorizontal = true)
public class GroupInfoUpdateMessageProvider extends IContainerItemProvider.MessageProvider<GroupInfoUpdateCustomMessage> {
    private static class ViewHolder {
        FrameLayout mLayout;
        TextView tvModifyInfo;
    }

    @Override
    public void bindView(View v, int position, GroupInfoUpdateCustomMessage o, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvModifyInfo.setText(getGroupInfoUpdateDescMore(o));
    }

    @Override
    public Spannable getContentSummary(GroupInfoUpdateCustomMessage o) {
        return new SpannableString(getGroupInfoUpdateSummary(o));
    }

    private String getGroupInfoUpdateSummary(GroupInfoUpdateCustomMessage o) {
        // Codes: "0" is name, "1" remark, "2" avatar, and any other code yields an empty summary.
        // The modify type must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (o.getModifyType()) {
            case "0":
                return o.getOperation() + " 修改了群名称";
            case "1":
                return o.getOperation() + " 修改了群备注";
            case "2":
                return o.getOperation() + " 修改了群头像";
            default:
                return "";
        }
    }

    @Override
    public void onItemClick(View view, int position, GroupInfoUpdateCustomMessage o, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The meeting-status layout is reused, and its tv_meeting_status view holds the change
        // description.
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_meeting_status_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = view.findViewById(R.id.jmui_layout_app_share);
        holder.tvModifyInfo = view.findViewById(R.id.tv_meeting_status);
        view.setTag(holder);
        return view;
    }

    /**
     * Example: operation A, type "0" and content X give A 修改了群名称为 "X". Type "2" omits the content,
     * and an unknown type returns the initial empty desc. A null type throws, as in the summary.
     */
    private String getGroupInfoUpdateDescMore(GroupInfoUpdateCustomMessage o) {
        String desc = "";
        String operation = o.getOperation();
        String modifyType = o.getModifyType();
        switch (modifyType) {
            case "0":
                desc = operation + " 修改了群名称为 \"" + o.getModifyContent() + "\"";
                break;
            case "1":
                desc = operation + " 修改了群备注为 \"" + o.getModifyContent() + "\"";
                break;
            case "2":
                desc = operation + " 修改了群头像";
                break;
            default:
                break;
        }
        return desc;
    }
}
