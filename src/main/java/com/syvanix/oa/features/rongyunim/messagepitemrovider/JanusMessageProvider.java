/*
 * Shows audio and video meeting invitations in the chat list and joins the meeting when one is
 * tapped. newView caches child views in a ViewHolder tag. bindView uses that holder to set the
 * icon and labels from the message type and to pick the bubble side by direction. onItemClick
 * reads the room, server, WebSocket port and server URL from the message, then puts the tapped
 * message alone in JMessageManager.forwardRongYunMsg. It then launches JanusActivity with a room
 * ID built from the room number, stripped of leading zeros, joined to a server address. A separate
 * branch first queries ApiService.checkState and launches the same way only when the response code
 * allows it.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.video.JanusActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this provider for JanusCustomMessage content, with no send-progress indicator and with
 * read state shown.
 */
@ProviderTag(messageContent = JanusCustomMessage.class, showProgress = false, showReadState = true)
public class JanusMessageProvider extends IContainerItemProvider.MessageProvider<JanusCustomMessage> {

    @Override
    public Spannable getContentSummary(JanusCustomMessage data) {
        // The list preview is this fixed label for both audio and video invitations.
        return new SpannableString("[音视频消息]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_janus_message, null);
        JanusMessageProvider.ViewHolder holder = new JanusMessageProvider.ViewHolder();
        holder.meetTypeImage = view.findViewById(R.id.jmui_process_icon);
        holder.meetTypeTv = view.findViewById(R.id.meeting_type);
        holder.meetDescTv = view.findViewById(R.id.jmui_video_meeting_desc);
        holder.mLayout = view.findViewById(R.id.jmui_layout_video_meeting);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, JanusCustomMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // When the type is null or empty, the icon and labels are left untouched, so they keep the
        // layout defaults or the values from whatever message this view showed before.
        if (!TextUtils.isEmpty(content.getType())) {
            String type = content.getType();
            //音频
            if ("audio".equals(type)) {
                holder.meetTypeImage.setImageResource(R.mipmap.ic_audio_inv);
                holder.meetTypeTv.setText("音频会议邀请");
                holder.meetDescTv.setText("点击加入");
            }
            // This if/else is separate from the audio check, so every type other than "video" ends
            // in the audio branch. For example, "audio" is set twice with the same values, and an
            // unknown type such as "screen" shows the audio invitation.
            if ("video".equals(type)) {
                holder.meetTypeImage.setImageResource(R.mipmap.ic_video_inv);
                holder.meetTypeTv.setText("视频会议邀请");
                holder.meetDescTv.setText("点击加入");
            } else {
                holder.meetTypeImage.setImageResource(R.mipmap.ic_audio_inv);
                holder.meetTypeTv.setText("音频会议邀请");
                holder.meetDescTv.setText("点击加入");
            }
        }
        // Received invitations get the left bubble; sent ones get the right one.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }

    }

    @Override
    public void onItemClick(View view, int position, JanusCustomMessage content, UIMessage message) {
        // These fields are read up front. roomID must be non-null on either path, because
        // replaceFirst is called on it before launching.
        String roomID = content.getRoom();
        String server = content.getServer();
        String wsPort = content.getWsPort();
        String serverUrl = content.getServerUrl();

        //校验会议是否存在
        if (!TextUtils.isEmpty(null) && "appointment".equals(null)) {
            Map<String, Object> map = new HashMap<>();
            map.put("roomid", roomID);
            DevRing.httpManager().commonRequest(DevRing.httpManager().
                            getService(ApiService.class).checkState(map),
                    new AuthObserver<BaseResponse<MeetStateBean>>() {
                        @Override
                        public void onResult(BaseResponse<MeetStateBean> response) {
                            super.onResult(response);
                            if (response != null) {
                                // Code "213" shows the server's own message. Code "211" shows a
                                // toast only for the two listed messages and does nothing for any
                                // other 211 message. Every other code joins the meeting.
                                if ("213".equals(response.getCode())) {
                                    ToastUtils.showShort(response.getMessage());
                                } else if ("211".equals(response.getCode())) {
                                    if ("会议不存在".equals(response.getMessage()) || "会议已过期".equals(response.getMessage())) {
                                        ToastUtils.showShort("会议已过期");
                                    }
                                } else {
                                    LogUtils.d("roomID", roomID.replaceFirst("^0+", "") + ":" + server);
                                    // The list is cleared before the add, so it holds only the
                                    // tapped message when JanusActivity starts.
                                    JMessageManager.forwardRongYunMsg.clear();
                                    JMessageManager.forwardRongYunMsg.add(message.getMessage());
                                    String wsPort = content.getWsPort();
                                    String serverUrl = content.getServerUrl();
                                    Intent intent = new Intent(view.getContext(), JanusActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // the view's context is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userName", DataManager.getName());
                                    if (TextUtils.isEmpty(server)) {
                                        intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + serverUrl);
                                    } else {
                                        intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + server);
                                    }
                                    intent.putExtra("wsPort", wsPort);
                                    intent.putExtra("serverUrl", serverUrl);
                                    view.getContext().startActivity(intent);

                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    }, "appointment");

        } else {
            // "^0+" removes only leading zeros, so room "000123" with server "s1" is logged as
            // "123:s1".
            LogUtils.d("roomID", roomID.replaceFirst("^0+", "") + ":" + server);
            // The forward list is reset to hold just this message, for use after JanusActivity
            // opens.
            JMessageManager.forwardRongYunMsg.clear();
            JMessageManager.forwardRongYunMsg.add(message.getMessage());
            Intent intent = new Intent(view.getContext(), JanusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("userName", DataManager.getName());
            // An empty or null server falls back to serverUrl after the colon. For example, room
            // "0042", server "" and serverUrl "u" produce "42:u", while a non-empty server "s1"
            // produces "42:s1".
            if (TextUtils.isEmpty(server)) {
                intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + serverUrl);
            } else {
                intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + server);
            }
            // The port and the raw serverUrl are also passed separately, whichever value went into
            // roomID.
            intent.putExtra("wsPort", wsPort);
            intent.putExtra("serverUrl", serverUrl);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * All four fields are assigned once in newView and then reused by every bindView call on that
     * view.
     */
    private static class ViewHolder {
        FrameLayout mLayout;
        ImageView meetTypeImage;
        TextView meetTypeTv;
        TextView meetDescTv;
    }
}
