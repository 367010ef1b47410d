/*
 * Builds the confirmation dialog shown before sharing into a chat. Callers set the title, content,
 * receiver and listeners on the nested Builder and then call create(). create() inflates the
 * layout, fills in the receiver name and a preview of the content, and wires the cancel, send and
 * content-area clicks. The texts and images are set once inside create(). The click handlers,
 * however, read the Builder's listener fields only when clicked, so a listener set after create()
 * still takes effect. create() does not show the dialog.
 */
package com.syvanix.oa.features.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 分享到聊天前的确认框：显示接收的会话、分享内容的预览和留言输入框，发送时把留言交给
 * OnSendClickListener
 */
public class CommomShareToDialog extends Dialog {

    /**
     * The constructor is private, so the only way to get a dialog is through Builder.create().
     */
    private CommomShareToDialog(Context context) {
        super(context, R.style.jmui_default_dialog_style);
    }

    /**
     * Each setter returns the same Builder for chaining. Everything except the listeners is read
     * once, in create().
     */
    public static class Builder {

        private Context context;
        private String title;
        private ShareContent shareContent;
        private Conversation conversation;
        private String shareUserName;
        private OnSendClickListener onSendClickListener;
        private OnContentClickListener onContentClickListener;
        private OnCancleClickListener onCancleClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareContent(ShareContent shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        /**
         * 接收分享的会话，显示其名称
         */
        public Builder setConversion(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * 没有会话时（如新建聊天）直接显示的接收人名称
         */
        public Builder setShareUserName(String shareUserName) {
            this.shareUserName = shareUserName;
            return this;
        }

        public Builder setOnSendClickListener(OnSendClickListener onSendClickListener) {
            this.onSendClickListener = onSendClickListener;
            return this;
        }

        public Builder setOnContentClickListener(OnContentClickListener onContentClickListener) {
            this.onContentClickListener = onContentClickListener;
            return this;
        }

        public Builder setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
            this.onCancleClickListener = onCancleClickListener;
            return this;
        }

        public CommomShareToDialog create() {
            final CommomShareToDialog dialog = new CommomShareToDialog(context);
            // The layout is inflated with no parent and then becomes the dialog's whole content
            // view.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_share_to, null);
            dialog.setContentView(view);
            TextView titleTv = view.findViewById(R.id.share_dialog_title);
            TextView nameTv = view.findViewById(R.id.share_dialog_name);
            View contentLl = view.findViewById(R.id.share_dialog_content);
            TextView contentTitleTv = view.findViewById(R.id.share_dialog_content_title);
            TextView contentUrlTv = view.findViewById(R.id.share_dialog_content_url);
            ImageView contentImg = view.findViewById(R.id.share_dialog_content_img);
            final EditText messageEt = view.findViewById(R.id.share_dialog_message);
            TextView cancelTv = view.findViewById(R.id.share_dialog_cancel);
            TextView sendTv = view.findViewById(R.id.share_dialog_send);

            titleTv.setText(title);
            // The name is worked out now from the cached group or user info, so a cache update
            // after this point does not change the dialog.
            nameTv.setText(receiverName());
            // With no share content, the preview views keep whatever the layout defines.
            if (shareContent != null) {
                contentTitleTv.setText(shareContent.getTitle());
                if (TextUtils.isEmpty(shareContent.getUrl())) {
                    contentUrlTv.setVisibility(View.GONE);
                } else {
                    contentUrlTv.setText(shareContent.getUrl());
                }
                // A local file takes precedence over an image URL. When neither is present, the
                // image view is hidden.
                if (shareContent.getFile() != null) {
                    Glide.with(context).load(shareContent.getFile()).into(contentImg);
                } else if (!TextUtils.isEmpty(shareContent.getImgUrl())) {
                    Glide.with(context).load(shareContent.getImgUrl()).into(contentImg);
                } else {
                    contentImg.setVisibility(View.GONE);
                }
            }
            contentLl.setOnClickListener(v -> {
                if (onContentClickListener != null) {
                    onContentClickListener.OnContentClick(dialog);
                }
            });
            // Without a cancel listener, the dialog just dismisses itself. With one, closing it is
            // up to the listener.
            cancelTv.setOnClickListener(v -> {
                if (onCancleClickListener != null) {
                    onCancleClickListener.OnCancleClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            // Send never dismisses on its own, and with no listener the tap does nothing. The
            // message text is read at the moment of the tap, not when the dialog is built.
            sendTv.setOnClickListener(v -> {
                if (onSendClickListener != null) {
                    onSendClickListener.onSendClick(dialog, messageEt.getText().toString());
                }
            });
            return dialog;
        }

        /**
         * 会话的群名或用户名（取缓存，没有时为会话 id），没有会话时为 setShareUserName 的名称
         */
        private String receiverName() {
            // For a group with a cached name such as "Team", this returns "Team". With no cached
            // group or an empty name it returns the target id. Every non-group conversation type
            // goes through the user lookup in the same way.
            if (conversation == null) {
                return shareUserName;
            }
            String targetId = conversation.getTargetId();
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                return group != null && !TextUtils.isEmpty(group.getName()) ? group.getName() : targetId;
            }
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            return userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : targetId;
        }

        /**
         * The callback receives the dialog and the typed message, which may be an empty string.
         * Closing the dialog is left to the listener.
         */
        public interface OnSendClickListener {
            void onSendClick(CommomShareToDialog dialog, String editContent);
        }

        public interface OnContentClickListener {
            void OnContentClick(CommomShareToDialog dialog);
        }

        public interface OnCancleClickListener {
            void OnCancleClick(CommomShareToDialog dialog);
        }
    }
}
