/*
 * Shares one staff member as a business card in a RongIM conversation. showShareDialog shows a
 * centred confirm dialog. Its send button calls sendMsg, which sends a custom card message and
 * then, only if that succeeds, an optional text note. When every step succeeds, a success toast is
 * shown, the app returns to MainActivity and the calling activity finishes. The staff bean passed
 * to the constructor is the only state, and every part of the card is read from it.
 */
package com.syvanix.oa.features.share;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;

/**
 * description：名片分享内容提供者
 */
public class BusinessCardShareContentProvider implements IMShareContentProvider {
    /**
     * The person being shared. The constructor sets it once, and both the dialog title and the
     * card fields are read from it.
     */
    private StaffBean bean;
    /**
     * The value getType returns, which identifies this kind of share content.
     */
    public static final String TYPE = "teamlink_im/business_card_share";

    public BusinessCardShareContentProvider(StaffBean bean) {
        this.bean = bean;
    }

    public StaffBean getBean() {
        return bean;
    }

    /**
     * Sending is asynchronous. The success toast, the navigation and the optional second message
     * all happen inside the callbacks.
     */
    @Override
    public void sendMsg(BaseActivity activity, String targetId, Conversation.ConversationType conversationType, String editContent) {
        BusinessCardCustomMessage businessCardCustomMessage = new BusinessCardCustomMessage(
                bean.getName()
                ,bean.getUserId()
                ,bean.getDeptName()
                ,bean.getMobile()
                ,bean.getEmail()
                ,bean.getSex()
                ,bean.getPortraitUrl()
                ,"名片分享消息"
                ,"Android端");
        // The second and third arguments are the push content and push data. The push text is
        // fixed, and no push data is attached.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, businessCardCustomMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // The note is sent only after the card has arrived, so the conversation always
                // shows the card first. A null or empty note skips the second send and ends the
                // share right away.
                if (!TextUtils.isEmpty(editContent)) {
                    TextMessage myTextMessage = TextMessage.obtain(editContent);
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, myTextMessage), "分享消息", null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            ToastUtils.showShort("分享成功");
                            toConversationList(activity);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // If the text fails, the card has already been sent. A failure toast is
                            // shown and the user stays on this screen.
                            LogUtils.d("分享失败"+errorCode.getMessage());
                            ToastUtils.showShort("分享失败");
                        }
                    });
                } else {
                    // With no note, the card alone counts as a complete share.
                    ToastUtils.showShort("分享成功");
                    toConversationList(activity);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // A failed card shows a failure toast. The text is never sent and the screen does
                // not change.
                Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                ToastUtils.showShort("分享失败");
            }
        });
    }

    @Override
    public void showShareDialog(BaseActivity activity, Conversation conversation) {
        // The card has only a title: a bracketed tag followed by the staff name. The description,
        // URL and file stay null.
        String title = "[名片分享]" + bean.getName();
        showShareSingleDialog(activity,title,null,null,null,conversation);
    }

    /**
     * Builds the dialog around the given content. Only send and cancel close it, because touches
     * outside are ignored.
     */
    private void showShareSingleDialog(final BaseActivity activity, String title, String desc, String url, File file,
                                       final Conversation conversation) {
        ShareContent shareContent = new ShareContent(title, desc, url, file);
        final CommomShareToDialog dialog = new CommomShareToDialog.Builder(activity)
                .setTitle("发送给：")
                .setShareContent(shareContent)
                .setConversion(conversation)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog dialog, String editContent) {
                        // sendMsg returns before anything is delivered. The dialog is dismissed at
                        // once, and the outcome appears later as a toast.
                        sendMsg(activity, conversation.getTargetId(), conversation.getConversationType(),editContent);
                        dialog.dismiss();
                    }
                }).setOnContentClickListener(new CommomShareToDialog.Builder.OnContentClickListener() {
                    // Tapping the content preview does nothing.
                    @Override
                    public void OnContentClick(CommomShareToDialog dialog) {

                    }
                }).setOnCancleClickListener(new CommomShareToDialog.Builder.OnCancleClickListener() {
                    @Override
                    public void OnCancleClick(CommomShareToDialog dialog) {
                        dialog.dismiss();
                    }
                }).create();

        // The window is changed after create() but before show(), so the centred gravity, the zero
        // padding and the width are in place when it first appears.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The width is three quarters of the screen width. For example, a screen 1080 px wide
        // gives 810.0, which is cast to 810 px. The height follows the content.
        double width = activity.getResources().getDisplayMetrics().widthPixels * 0.75;
        params.width = (int) width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        // The guard skips show() if the dialog is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns to the main screen after a successful share and closes the activity the share was
     * started from.
     */
    private void toConversationList(BaseActivity activity){
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it cleared
        // and is brought to the front. The "from" extra set to "share" tells it where the launch
        // came from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from","share");
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
