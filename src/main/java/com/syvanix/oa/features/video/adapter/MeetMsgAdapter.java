/*
 * Shows meeting chat messages, choosing a left or right row layout for each one. getItemViewType
 * maps each message's type to one of two view types, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills avatar, name and text through the holder's cached views. The
 * adapter keeps the list it was given rather than a copy, so addMessage also changes the caller's
 * list.
 */
package com.syvanix.oa.features.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.MeetMsgBean;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

/**
 * The meeting chat: received messages (type 0) on the left, own messages (type 1) on the right,
 * each with avatar, sender name and text.
 */
public class MeetMsgAdapter extends RecyclerView.Adapter<MeetMsgAdapter.MsgViewHolder> {

    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private final List<MeetMsgBean> meetMsgBeans;

    public MeetMsgAdapter(List<MeetMsgBean> meetMsgBeans) {
        this.meetMsgBeans = meetMsgBeans;
    }

    /**
     * Appends a message at the bottom of the list.
     */
    public void addMessage(MeetMsgBean meetMsgBean) {
        meetMsgBeans.add(meetMsgBean);
        // The new item is last, so its index is size minus one; after a third message is added,
        // item 2 is announced.
        notifyItemInserted(meetMsgBeans.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 counts as received, so a message of type 2 shows on the left.
        return meetMsgBeans.get(position).getType() == TYPE_SENT ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SENT ? R.layout.item_meet_msg_right : R.layout.item_meet_msg_left;
        return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        MeetMsgBean meetMsgBean = meetMsgBeans.get(position);
        holder.nameTv.setText(meetMsgBean.getName());
        holder.contentTv.setText(meetMsgBean.getData());
        AvatarUtils.displayServerAvatar(holder.headImg, meetMsgBean.getUrl(), "");
    }

    @Override
    public int getItemCount() {
        return meetMsgBeans.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; views are looked up once per holder and
     * reused on every rebind.
     */
    static class MsgViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView contentTv;

        MsgViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.iv_msg_head);
            nameTv = itemView.findViewById(R.id.tv_msg_name);
            contentTv = itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
