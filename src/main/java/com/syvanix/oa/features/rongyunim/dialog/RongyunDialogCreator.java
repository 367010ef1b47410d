/*
 * Builds the confirmation dialogs shown before a chat message is forwarded through RongIM. There
 * are three entry points: one takes an existing Conversation, one takes a target id with a title
 * and type, and one takes a list of staff picked for a new chat. Each resets the static message
 * and isMeeting fields and takes the first entry of JMessageManager.forwardRongYunMsg as the
 * content to forward. If nothing is queued, it uses a video-meeting JanusCustomMessage built from
 * JMessageManager's room and server fields, then previews that content by type. Pressing send
 * re-addresses the content to the chosen target and sends it through RongIM, then opens
 * JanusActivity or a chat screen and finishes the calling Activity. Because message,
 * mLoadingDialog and isMeeting are static, a second dialog opened before the first one's callbacks
 * run overwrites the values those callbacks read.
 */
package com.syvanix.oa.features.rongyunim.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunInfoUtils;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class RongyunDialogCreator {
    /**
     * The message being forwarded, shared by all three entry points and read back inside send
     * callbacks. Each entry point clears it first. The send step then replaces it with a copy
     * addressed to the new target, so success callbacks see the re-addressed copy rather than the
     * queued original.
     */
    private static Message message;
    /**
     * Holds the loading indicator created on each send tap. Callbacks dismiss whatever instance
     * this field holds when they run, which is the one created by the most recent tap.
     */
    private static LoadingDialog mLoadingDialog;
    /**
     * True when the content being forwarded is a JanusCustomMessage, or when a meeting invitation
     * is built because nothing was queued. Success handlers read it to choose between opening
     * JanusActivity and opening a chat screen.
     */
    private static boolean isMeeting;

    /**
     * 创建转发对话框样式
     */
    public static void createForwardMsg(final Context context, int style, final Conversation conv) {
        // Both fields are reset so a preview or callback cannot pick up the message or meeting
        // flag left by an earlier forward.
        isMeeting = false;
        message = null;
        // All three entry points inflate this same layout; only the views that match the content
        // type are switched to VISIBLE below.
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);

        TextView tvForwardName = view.findViewById(R.id.tv_forward_name);

        TextView tvForwardText = view.findViewById(R.id.tv_forward_text);
        ImageView ivForwardImage = view.findViewById(R.id.iv_forward_image);
        ImageView ivForwardVideo = view.findViewById(R.id.iv_forward_video);
        FrameLayout flForwardVideo = view.findViewById(R.id.fl_forward_video);
        LinearLayout flForwardCustom = view.findViewById(R.id.fl_forward_custom);

        ImageView cover = view.findViewById(R.id.cover);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSend = view.findViewById(R.id.btn_send);
        // Back press or a tap outside closes the dialog without sending. Nothing in
        // JMessageManager.forwardRongYunMsg is removed, so the queued entry is still there for the
        // next attempt.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // The width is 80% of style, truncated to int, and the height wraps the content. For
        // example, style 1080 gives 0.8 * 1080 = 864.0, so the width is 864 pixels.
        window.setLayout((int) (0.8 * style), ViewGroup.LayoutParams.WRAP_CONTENT);

        // The dialog is shown first and its name and preview views are filled afterwards in the
        // same call on the UI thread.
        dialog.show();

        // Only this naming step is guarded against a null conv. The fallback message and the send
        // step below call conv.getTargetId() directly, so callers need to pass a non-null
        // conversation.
        if (conv != null) {
            // A private chat is named from the conversation title. If the title is empty, the name
            // comes from RongIM's user cache, and if the cache has no entry, from the local staff
            // lookup. When every source fails, the name view keeps whatever the layout gave it.
            if (conv.getConversationType() == Conversation.ConversationType.PRIVATE) {
                String conversationTitle = conv.getConversationTitle();
                if (TextUtils.isEmpty(conversationTitle)) {
                    String targetId = conv.getTargetId();
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (userInfo == null) {
                        StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(targetId);
                        if (staffBean != null) {
                            if (!TextUtils.isEmpty(staffBean.getName())) {
                                tvForwardName.setText(staffBean.getName());
                            }
                        }
                    } else {
                        tvForwardName.setText(userInfo.getName());
                    }
                } else {
                    tvForwardName.setText(conversationTitle);
                }
            } else if (conv.getConversationType() == Conversation.ConversationType.GROUP) {
                // A group is named only from the locally stored group row whose GroupId equals the
                // target id. The query runs synchronously on the calling thread. If no row
                // matches, unique() returns null and the name view is left as is; other
                // conversation types are not named at all.
                RongyunIMGroupResponse rongyunIMGroupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(conv.getTargetId())).unique();
                if (rongyunIMGroupResponse != null) {
                    if (!TextUtils.isEmpty(rongyunIMGroupResponse.getGroupName())) {
                        tvForwardName.setText(rongyunIMGroupResponse.getGroupName());
                    }
                }
            }
        }

        // Only the first queued message is previewed and forwarded, even if forwardRongYunMsg
        // holds several.
        if (JMessageManager.forwardRongYunMsg.size() > 0) {
            message = JMessageManager.forwardRongYunMsg.get(0);
        }

        if (message == null) {
            // With nothing queued, the forward becomes a video-meeting invitation built from the
            // room and server settings in JMessageManager, with both ports converted to strings.
            // It is addressed to this conversation so its content can be previewed and later
            // resent.
            JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId, JMessageManager.appointPcHttpUrl, String.valueOf(JMessageManager.appointMeetWsport), JMessageManager.appointMeetServerUrl, String.valueOf(JMessageManager.appointMeetHttpPort), "video");
            message = Message.obtain(conv.getTargetId(), conv.getConversationType(), customMessage);
        }

        // Independent if-checks choose the preview by content class. Text shows its body, images
        // show a decoded file, and the other types show a bracketed label in the text view, some
        // with a name appended.
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText(((TextMessage) content).getContent());
        }
        if (content instanceof VoiceMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[语音消息]");
        }
        // The image preview is decoded only from the local file. When getLocalUri is null the
        // image view is made visible but left empty. BitmapFactory.decodeFile returns null for a
        // path it cannot decode, which also leaves the view blank.
        if (content instanceof ImageMessage) {
            ivForwardImage.setVisibility(View.VISIBLE);
            if (((ImageMessage) content).getLocalUri() != null) {
                ivForwardImage.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) content).getLocalUri().getPath()));
            }
        }
        if (content instanceof SightMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[小视频]");
        }
        // File and location labels append the file name or the POI text. For example, a file named
        // report.pdf is shown as [文件]report.pdf.
        if (content instanceof FileMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[文件]" + ((FileMessage) content).getName());
        }
        if (content instanceof BusinessCardCustomMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[名片消息]");
        }
        if (content instanceof JSImShareMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[分享消息]");
        }
        if (content instanceof LocationMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[位置]" + ((LocationMessage) content).getPoi());
        }
        // A meeting invitation switches the dialog to the custom card: the cover and title are
        // hidden, and the content line names the original sender. The isMeeting value set here is
        // what onSuccess later uses to decide on opening the meeting.
        if (content instanceof JanusCustomMessage) {
            isMeeting = true;
            flForwardCustom.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);

            // The sender name is looked up in the same order as a private-chat recipient: RongIM's
            // user cache first, then the local staff record. If neither yields a name, the content
            // line stays unset.
            String targetId = message.getSenderUserId();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (userInfo == null) {
                StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(targetId);
                if (staffBean != null) {
                    if (!TextUtils.isEmpty(staffBean.getName())) {
                        tvContent.setText(staffBean.getName() + "邀请你加入视频会议");
                    }
                }
            } else {
                tvContent.setText(userInfo.getName() + "邀请你加入视频会议");
            }
        }
        // Server messages are shown only when getMessageType is non-null. The type goes through
        // Integer.parseInt, so a non-numeric value throws NumberFormatException while the dialog
        // is already on screen.
        if (content instanceof ServerCustomMessage) {
            final ServerCustomMessage info = (ServerCustomMessage) content;
            if (info.getMessageType() != null) {
                flForwardCustom.setVisibility(View.VISIBLE);
                int type = Integer.parseInt(info.getMessageType());
                switch (type) {
                    case 1:
                    case 2:
                        if (type == 1) {
                            // 类型 1 不显示封面
                            cover.setVisibility(View.GONE);
                        } else {
                            Glide.with(context).load(info.getCoverUrl()).apply(new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder)).into(cover);
                        }
                        // Title and content come directly from the server message. For type 2 the
                        // cover loads asynchronously through Glide, so it can appear after the
                        // rest of the card.
                        tvTitle.setText(info.getTitle());
                        tvContent.setText(info.getContent());
                        break;
                    // Any other numeric type closes the dialog straight away. The listeners below
                    // are still attached, but nothing on screen lets the user reach them.
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        }
        // Cancel only closes the dialog; shared state and the forward queue are left as they are.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new loading dialog replaces the static field before the confirm dialog closes.
                // The send callbacks below dismiss whatever instance the field holds when they
                // run.
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setMessage("发送中...");
                mLoadingDialog.show();
                dialog.dismiss();

                // Push text is set only for meeting and server messages; every other type passes
                // null as the push content.
                String pushContent = null;
                if (content instanceof JanusCustomMessage) {
                    pushContent = "[音视频消息]";
                }
                if (content instanceof ServerCustomMessage) {
                    pushContent = "[服务号消息]";
                }

                // The content is wrapped in a new Message addressed to this conversation instead
                // of resending the source message. The static field now holds this re-addressed
                // copy.
                message = Message.obtain(conv.getTargetId(), conv.getConversationType(), content);
                RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // Navigation and finishing happen only when the context is an Activity.
                        // The Activity is finished after any navigation, so the picking screen
                        // does not remain underneath the opened screen.
                        mLoadingDialog.dismiss();
                        if (context instanceof Activity) {
                            if (conv.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                if (isMeeting) {
                                    // RongyunDialogCreator.message is written out in full because
                                    // the callback parameter of the same name shadows the static
                                    // field. The field holds the copy built in onClick.
                                    JanusCustomMessage janusCustomMsg = (JanusCustomMessage) RongyunDialogCreator.message.getContent();
                                    String room = janusCustomMsg.getRoom();
                                    String wsPort = janusCustomMsg.getWsPort();
                                    String serverUrl = janusCustomMsg.getServerUrl();

                                    JMessageManager.forwardRongYunMsg.clear();
                                    // The forwarded meeting message becomes the only entry in
                                    // forwardRongYunMsg before JanusActivity starts.
                                    JMessageManager.forwardRongYunMsg.add(RongyunDialogCreator.message);
                                    String userName = DataManager.getName();
                                    Intent intent = new Intent(context, JanusActivity.class);
                                    intent.putExtra("userName", userName);
                                    // Leading zeros are stripped from the room, and the server url
                                    // is appended after a colon. For example, room 00123 and
                                    // serverUrl host give the roomID 123:host. A room made only of
                                    // zeros becomes an empty string, giving ":host".
                                    intent.putExtra("roomID", room.replaceFirst("^0+", "") + ":" + serverUrl);
                                    intent.putExtra("wsPort", wsPort);
                                    intent.putExtra("serverUrl", serverUrl);
                                    context.startActivity(intent);
                                }
                            } else if (conv.getConversationType() == Conversation.ConversationType.GROUP) {
                                // In a group, a meeting forward opens JanusActivity without extras
                                // when JMessageManager.isMeetingOpen is set, and otherwise opens
                                // the group chat. A non-meeting forward always opens the group
                                // chat. A private non-meeting forward and other conversation types
                                // open nothing, but the Activity is still finished.
                                if (isMeeting) {
                                    if (JMessageManager.isMeetingOpen) {
                                        Intent intent = new Intent(context, JanusActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        RongyunIMManager.getInstance().startConversation(context, conv.getTargetId(), conv.getConversationTitle(), conv.getConversationType());
                                    }
                                } else {
                                    RongyunIMManager.getInstance().startConversation(context, conv.getTargetId(), conv.getConversationTitle(), conv.getConversationType());
                                }
                            }
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // On failure the loading dialog closes and a retry toast appears. The
                        // confirm dialog is already gone and the Activity stays open, so the user
                        // has to start the forward again to retry.
                        mLoadingDialog.dismiss();
                        ToastUtils.showShort("转发失败,请重试");
                    }
                });
            }
        });
    }

    /**
     * 创建转发对话框样式
     */
    public static void createForwardMsg(final Context context, int style, final String tagetId, final String title, final Conversation.ConversationType conversationType) {
        // Same flow as the Conversation-based entry point, except that the recipient is given as a
        // target id, title and type. This one also shows no loading dialog while sending.
        isMeeting = false;
        message = null;

        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);

        TextView tvForwardName = view.findViewById(R.id.tv_forward_name);

        TextView tvForwardText = view.findViewById(R.id.tv_forward_text);
        ImageView ivForwardImage = view.findViewById(R.id.iv_forward_image);
        ImageView ivForwardVideo = view.findViewById(R.id.iv_forward_video);
        FrameLayout flForwardVideo = view.findViewById(R.id.fl_forward_video);
        LinearLayout flForwardCustom = view.findViewById(R.id.fl_forward_custom);

        ImageView cover = view.findViewById(R.id.cover);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSend = view.findViewById(R.id.btn_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setLayout((int) (0.8 * style), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // A private chat with an empty title falls back to the staff record's name, which is set
        // even when that name is itself empty. Every other conversation type shows title exactly
        // as given.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            if (TextUtils.isEmpty(title)) {
                StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(tagetId);
                if (staffBean != null) {
                    tvForwardName.setText(staffBean.getName());
                }
            } else {
                tvForwardName.setText(title);
            }
        } else {
            tvForwardName.setText(title);
        }

        // The first queued message is used. With none queued, a meeting invitation addressed to
        // tagetId is built instead, from the same JMessageManager fields.
        if (JMessageManager.forwardRongYunMsg.size() > 0) {
            message = JMessageManager.forwardRongYunMsg.get(0);
        }

        if (message == null) {
            JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId, JMessageManager.appointPcHttpUrl, String.valueOf(JMessageManager.appointMeetWsport), JMessageManager.appointMeetServerUrl, String.valueOf(JMessageManager.appointMeetHttpPort), "video");
            message = Message.obtain(tagetId, conversationType, customMessage);
        }

        // Declared final because the send listener below captures it.
        final MessageContent content = message.getContent();

        // Preview selection matches the other entry point, except that JSImShareMessage gets no
        // label here.
        if (content instanceof TextMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText(((TextMessage) content).getContent());
        }
        if (content instanceof VoiceMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[语音消息]");
        }
        if (content instanceof ImageMessage) {
            ivForwardImage.setVisibility(View.VISIBLE);
            if (((ImageMessage) content).getLocalUri() != null) {
                // The image rules are the same as above: only a non-null local uri is decoded, and
                // otherwise the visible view stays empty.
                ivForwardImage.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) content).getLocalUri().getPath()));
            }
        }
        if (content instanceof SightMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[小视频]");
        }
        if (content instanceof FileMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[文件]" + ((FileMessage) content).getName());
        }
        if (content instanceof BusinessCardCustomMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[名片消息]");
        }
        if (content instanceof LocationMessage) {
            tvForwardText.setVisibility(View.VISIBLE);
            tvForwardText.setText("[位置]" + ((LocationMessage) content).getPoi());
        }
        // The sender name for a meeting comes only from the local staff record here; RongIM's user
        // cache is not consulted. Without a record the content line stays unset.
        if (content instanceof JanusCustomMessage) {
            isMeeting = true;
            flForwardCustom.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(message.getSenderUserId());
            if (staffBean != null) {
                tvContent.setText(staffBean.getName() + "邀请你加入视频会议");
            }
        }
        // The server-message rules match the other entry point: a non-null numeric type is
        // required, types 1 and 2 fill the card, and any other type dismisses the dialog.
        if (content instanceof ServerCustomMessage) {
            final ServerCustomMessage info = (ServerCustomMessage) content;
            if (info.getMessageType() != null) {
                flForwardCustom.setVisibility(View.VISIBLE);
                int type = Integer.parseInt(info.getMessageType());
                switch (type) {
                    case 1:
                    case 2:
                        if (type == 1) {
                            // 类型 1 不显示封面
                            cover.setVisibility(View.GONE);
                        } else {
                            Glide.with(context).load(info.getCoverUrl()).apply(new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder)).into(cover);
                        }
                        tvTitle.setText(info.getTitle());
                        tvContent.setText(info.getContent());
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the send is queued, without waiting for its
                // result.
                dialog.dismiss();
                // These push texts have no square brackets, unlike the push texts in the
                // Conversation-based entry point.
                String pushContent = null;
                if (content instanceof JanusCustomMessage) {
                    pushContent = "音视频消息";
                }
                if (content instanceof ServerCustomMessage) {
                    pushContent = "服务号消息";
                }
                // This send re-addresses the content to tagetId and stores it in the shared message.
                // Its success callback drives navigation in the same way as the conv
                // overload, using tagetId and title for the group chat.
                message = Message.obtain(tagetId, conversationType, content);
                RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // The success toast always shows. Navigation and finishing then happen
                        // only for an Activity context; with any other context the toast is the
                        // only feedback.
                        ToastUtils.showShort("转发成功");
                        if (context instanceof Activity) {
                            if (conversationType == Conversation.ConversationType.PRIVATE) {
                                if (isMeeting) {
                                    // The forwarded meeting message is read back through the
                                    // static field, made the only queued entry, and used to start
                                    // JanusActivity. The roomID rule is the same as above.
                                    JanusCustomMessage janusCustomMsg = (JanusCustomMessage) RongyunDialogCreator.message.getContent();
                                    String room = janusCustomMsg.getRoom();
                                    String wsPort = janusCustomMsg.getWsPort();
                                    String serverUrl = janusCustomMsg.getServerUrl();

                                    JMessageManager.forwardRongYunMsg.clear();
                                    JMessageManager.forwardRongYunMsg.add(RongyunDialogCreator.message);
                                    String userName = DataManager.getName();
                                    Intent intent = new Intent(context, JanusActivity.class);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("roomID", room.replaceFirst("^0+", "") + ":" + serverUrl);
                                    intent.putExtra("wsPort", wsPort);
                                    intent.putExtra("serverUrl", serverUrl);
                                    context.startActivity(intent);
                                }
                            } else if (conversationType == Conversation.ConversationType.GROUP) {
                                if (isMeeting) {
                                    if (JMessageManager.isMeetingOpen) {
                                        Intent intent = new Intent(context, JanusActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        RongyunIMManager.getInstance().startConversation(context, tagetId, title, Conversation.ConversationType.GROUP);
                                    }
                                } else {
                                    RongyunIMManager.getInstance().startConversation(context, tagetId, title, Conversation.ConversationType.GROUP);
                                }
                            }
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // Failure only shows a toast. There is no loading dialog to close in this
                        // entry point, and the calling screen stays open.
                        ToastUtils.showShort("转发失败");
                    }
                });
            }
        });
    }

    /**
     * Forwards to staff picked for a new chat. One pick gets a private message. Two or more picks
     * first get a group created on the server and recorded locally, and then receive the message.
     * With nothing queued, the dialog previews a meeting invitation from the current user and
     * sends it to the new target.
     */
    public static void createForwardMsgByNewChat(final Context context, int style, List<StaffBean> staffBeanList) {
        isMeeting = false;
        message = null;
        Intent intent = new Intent(context, JanusActivity.class);
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);
        TextView tvForwardName = view.findViewById(R.id.tv_forward_name);
        TextView tvForwardText = view.findViewById(R.id.tv_forward_text);
        ImageView ivForwardImage = view.findViewById(R.id.iv_forward_image);
        ImageView ivForwardVideo = view.findViewById(R.id.iv_forward_video);
        FrameLayout flForwardVideo = view.findViewById(R.id.fl_forward_video);
        LinearLayout flForwardCustom = view.findViewById(R.id.fl_forward_custom);
        ImageView cover = view.findViewById(R.id.cover);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSend = view.findViewById(R.id.btn_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setLayout((int) (0.8 * style), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // One pick shows that person's name, and an empty list leaves the name unset. For several
        // picks, a label is built: two picks are prefixed with the current user's name, at most
        // three picked names are listed, and 等 follows the third when more remain. For example,
        // A,B gives Me,A,B, A,B,C gives A,B,C, and A,B,C,D gives A,B,C,等.
        if (staffBeanList.size() == 1) {
            tvForwardName.setText(staffBeanList.get(0).getName());
        } else if (staffBeanList.size() > 1) {
            StringBuilder groupName = new StringBuilder();
            int length = staffBeanList.size();
            if (length < 3) {
                groupName.append(DataManager.getName());
                groupName.append(",");
            }
            for (int i = 0; i < length; i++) {
                if (i >= 3) {
                    groupName.append("等");
                    break;
                }
                if (i == length - 1) {
                    groupName.append(staffBeanList.get(i).getName());
                } else {
                    groupName.append(staffBeanList.get(i).getName());
                    groupName.append(",");
                }
            }
            tvForwardName.setText(groupName.toString());
        }

        // An empty queue means this forward is a meeting invitation from the current user, so the
        // card shows their name. message stays null, which the send step reads as the signal to
        // build the invitation for the new target.
        if (JMessageManager.forwardRongYunMsg.isEmpty()) {
            flForwardCustom.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(DataManager.getName() + "邀请你加入视频会议");
        } else {
            // Otherwise the first queued message is previewed. Unlike the other entry points,
            // images are decoded from getThumUri without a null check, so a message with no
            // thumbnail uri throws on getPath.
            message = JMessageManager.forwardRongYunMsg.get(0);
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText(((TextMessage) content).getContent());
            }
            if (content instanceof BusinessCardCustomMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText("[名片]");
            }
            if (content instanceof VoiceMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText("[语音消息]");
            }
            if (content instanceof ImageMessage) {
                ivForwardImage.setVisibility(View.VISIBLE);
                ivForwardImage.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) content).getThumUri().getPath()));
            }
            if (content instanceof SightMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText("[小视频]");
            }
            if (content instanceof FileMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText("[文件]" + ((FileMessage) content).getName());
            }
            if (content instanceof LocationMessage) {
                tvForwardText.setVisibility(View.VISIBLE);
                tvForwardText.setText("[位置]" + ((LocationMessage) content).getPoi());
            }
            if (content instanceof JanusCustomMessage) {
                isMeeting = true;
                flForwardCustom.setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(message.getSenderUserId());
                if (staffBean != null) {
                    tvContent.setText(staffBean.getName() + "邀请你加入视频会议");
                }
            }
            // Here the server type comes from getType rather than getMessageType. Integer.parseInt
            // throws NumberFormatException for a null or non-numeric value. Unknown types keep the
            // dialog open, with the card visible but unfilled.
            if (content instanceof ServerCustomMessage) {
                flForwardCustom.setVisibility(View.VISIBLE);
                final ServerCustomMessage info = (ServerCustomMessage) content;
                int type = Integer.parseInt(info.getType());
                switch (type) {
                    case 1:
                    case 2:
                        if (type == 1) {
                            // 类型 1 不显示封面
                            cover.setVisibility(View.GONE);
                        } else {
                            Glide.with(context).load(info.getCoverUrl()).apply(new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder)).into(cover);
                        }
                        tvTitle.setText(info.getTitle());
                        tvContent.setText(info.getContent());
                        break;
                    default:
                        break;
                }
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before branching. In the single-pick path only the
                // meeting branch dismisses it; in the group path the request callbacks dismiss it.
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setMessage("发送中...");
                mLoadingDialog.show();
                // Single pick: the message goes to that person's private chat. A null static
                // message means nothing was queued, so a meeting invitation is built and isMeeting
                // is set before sending.
                if (staffBeanList.size() == 1) {
                    String imUserId = staffBeanList.get(0).getUserId();
                    String name = staffBeanList.get(0).getName();
                    if (message == null) {
                        JanusCustomMessage customMessage = JanusCustomMessage.obtain(JMessageManager.roomId, JMessageManager.appointPcHttpUrl, JMessageManager.appointMeetWsport + "", JMessageManager.appointMeetServerUrl, JMessageManager.appointMeetHttpPort + "", "video");
                        isMeeting = true;
                        message = Message.obtain(imUserId, Conversation.ConversationType.PRIVATE, customMessage);
                        mLoadingDialog.dismiss();
                        dialog.dismiss();
                        // Each branch uses a fixed push text. Send results only raise a toast or
                        // write a debug log, and the navigation below runs right after the send is
                        // queued, without waiting for the result.
                        RongIM.getInstance().sendMessage(message, "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                            }
                        });

                        // JMessageManager.setIsOpen(true) is called right after queuing in both
                        // branches, whether or not the send later succeeds.
                        JMessageManager.setIsOpen(true);
                    } else {
                        // A queued message is re-addressed to the picked user's private chat with
                        // its content unchanged.
                        message = Message.obtain(imUserId, Conversation.ConversationType.PRIVATE, message.getContent());
                        RongIM.getInstance().sendMessage(message, "转发消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                            }
                        });
                        JMessageManager.setIsOpen(true);
                    }

                    // A meeting opens JanusActivity when JMessageManager.isMeetingOpen is set, and
                    // otherwise the private chat with the picked user. Any non-meeting forward
                    // opens that private chat. The Activity is then finished.
                    if (context instanceof Activity) {
                        if (isMeeting) {
                            if (JMessageManager.isMeetingOpen) {
                                Intent intent = new Intent(context, JanusActivity.class);
                                context.startActivity(intent);
                            } else {
                                RongyunIMManager.getInstance().startConversation(context, imUserId, name, Conversation.ConversationType.PRIVATE);
                            }
                        } else {
                            RongyunIMManager.getInstance().startConversation(context, imUserId, name, Conversation.ConversationType.PRIVATE);
                        }
                        ((Activity) context).finish();
                    }
                } else if (staffBeanList.size() > 1) {
                    // Group name for the server: it always starts with the current user's name and
                    // a comma, then adds up to three picks, skipping any pick whose name equals
                    // the current user's. A skipped pick still uses one of the three slots. For
                    // example, A,B gives Me,A,B and A,B,C,D gives Me,A,B,C,等.
                    String userId = DataManager.getIMUserId();
                    String myName = DataManager.getName();
                    StringBuilder groupName = new StringBuilder(myName);
                    groupName.append(",");
                    int length = staffBeanList.size();
                    for (int i = 0; i < length; i++) {
                        if (i >= 3) {
                            groupName.append("等");
                            break;
                        }
                        if (i == length - 1) {
                            if (!myName.equals(staffBeanList.get(i).getName())) {
                                groupName.append(staffBeanList.get(i).getName());
                            }
                        } else {
                            if (!myName.equals(staffBeanList.get(i).getName())) {
                                groupName.append(staffBeanList.get(i).getName());
                                groupName.append(",");
                            }
                        }
                    }
                    // Members start with the current user, then every pick whose user id differs
                    // from the current one, so picking yourself adds no duplicate member. This
                    // filter compares ids, while the name filter above compares display names.
                    List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
                    RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean listBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                    listBean.setUserName(myName);
                    listBean.setUserId(userId);
                    imGroupMemberDtoList.add(listBean);
                    for (StaffBean bean : staffBeanList) {
                        if (!userId.equals(bean.getUserId())) {
                            RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean listBean1 = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                            listBean1.setUserName(bean.getName());
                            listBean1.setUserId(bean.getUserId());
                            imGroupMemberDtoList.add(listBean1);
                        }
                    }
                    RongyunIMCreateGroupRequest request = new RongyunIMCreateGroupRequest();
                    request.setGroupName(groupName.toString());
                    request.setImGroupMemberDtoList(imGroupMemberDtoList);

                    // The group is created on the server first, because the message can only be
                    // addressed once the response supplies the new group id. The observer is
                    // registered with RxLifecycleUtil.bindUntilDestroy(context).
                    DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(request),
                            new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                                @Override
                                public void onResult(BaseResponse<RongyunGroupCreateResponse> rongyunGroupCreateResponse) {
                                    super.onResult(rongyunGroupCreateResponse);

                                    // Success is recognised only by the string code 200. A group
                                    // record is built from the response data with the current user
                                    // as owner and passed to DBUtils.saveGroup before anything is
                                    // sent.
                                    if (rongyunGroupCreateResponse.getCode().equals("200")) {
                                        RongyunIMGroupResponse rongyunIMGroupResponse = new RongyunIMGroupResponse();

                                        rongyunIMGroupResponse.setGroupId(rongyunGroupCreateResponse.getData().getGroupId());
                                        rongyunIMGroupResponse.setGroupName(rongyunGroupCreateResponse.getData().getGroupName());
                                        rongyunIMGroupResponse.setGroupOwner(userId);
                                        rongyunIMGroupResponse.setGroupMark(rongyunGroupCreateResponse.getData().getGroupMark());
                                        rongyunIMGroupResponse.setGroupPortrait(rongyunGroupCreateResponse.getData().getGroupPortrait());
                                        DBUtils.saveGroup(rongyunIMGroupResponse);

                                        // As in the single-pick path, a null message means a
                                        // meeting invitation is built, this time addressed to the
                                        // new group. Otherwise the queued content is re-addressed
                                        // to the group. Both branches queue the send and then call
                                        // setIsOpen(true).
                                        if (message == null) {
                                            JanusCustomMessage janusMessage = JanusCustomMessage.obtain(JMessageManager.roomId, JMessageManager.appointPcHttpUrl, JMessageManager.appointMeetWsport + "", JMessageManager.appointMeetServerUrl, JMessageManager.appointMeetHttpPort + "", "video");
                                            isMeeting = true;
                                            message = Message.obtain(rongyunIMGroupResponse.getGroupId(), Conversation.ConversationType.GROUP, janusMessage);
                                            mLoadingDialog.dismiss();
                                            dialog.dismiss();
                                            RongIM.getInstance().sendMessage(message, "音视频会议消息", null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {
                                                }

                                                @Override
                                                public void onSuccess(Message message) {
                                                    Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                                }
                                            });

                                            JMessageManager.setIsOpen(true);
                                        } else {
                                            message = Message.obtain(rongyunIMGroupResponse.getGroupId(), Conversation.ConversationType.GROUP, message.getContent());
                                            RongIM.getInstance().sendMessage(message, "转发消息", null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {
                                                }

                                                @Override
                                                public void onSuccess(Message message) {
                                                    Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                                                }
                                            });

                                            JMessageManager.setIsOpen(true);
                                        }
                                        // Navigation follows the single-pick rules, but the chat
                                        // opened is the new group's, using the id and name
                                        // returned by the server rather than the locally built
                                        // label.
                                        if (context instanceof Activity) {
                                            if (isMeeting) {
                                                if (JMessageManager.isMeetingOpen) {
                                                    Intent intent = new Intent(context, JanusActivity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    RongyunIMManager.getInstance().startConversation(context, rongyunIMGroupResponse.getGroupId(), rongyunIMGroupResponse.getGroupName(), Conversation.ConversationType.GROUP);
                                                }
                                            } else {
                                                RongyunIMManager.getInstance().startConversation(context, rongyunIMGroupResponse.getGroupId(), rongyunIMGroupResponse.getGroupName(), Conversation.ConversationType.GROUP);
                                            }
                                            ((Activity) context).finish();
                                        }
                                    } else {
                                        // Any code other than "200" closes the loading dialog and
                                        // shows this toast. No message is sent and no navigation happens.
                                        mLoadingDialog.dismiss();
                                        ToastUtils.showShort("群组创建失败，请重试");
                                    }
                                }

                                @Override
                                public void onError(String e) {
                                    super.onError(e);
                                    // A request error closes only the loading dialog, after the
                                    // base AuthObserver handling. The confirm dialog stays open,
                                    // so the user can tap send again, which creates a new request,
                                    // or cancel.
                                    mLoadingDialog.dismiss();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                }
                            }, RxLifecycleUtil.bindUntilDestroy(context));
                }
            }
        });
    }
}
