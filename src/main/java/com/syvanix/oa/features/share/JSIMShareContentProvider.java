/*
 * Shares a link card built from an IMShareBean (title, description, thumbnail, url) into a RongIM
 * conversation after the user confirms it in a dialog. showShareDialog builds a centred dialog
 * that is 75% of the screen width. The dialog's send button passes the conversation's target id
 * and type to sendMsg and then dismisses the dialog. sendMsg sends the card first and, only after
 * it succeeds, sends any typed text as a second message. When the whole send succeeds, the user is
 * returned to MainActivity and the sharing activity is finished.
 */
package com.syvanix.oa.features.share;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;

public class JSIMShareContentProvider implements IMShareContentProvider {
    /**
     * Key returned by getType that identifies this provider kind.
     */
    public static final String TYPE = "teamlink_im/js_im_share";
    /**
     * Share payload given to the constructor; its fields are read on each dialog and each send,
     * not copied up front.
     */
    private IMShareBean bean;

    public JSIMShareContentProvider(IMShareBean bean) {
        this.bean = bean;
    }

    public IMShareBean getBean() {
        return bean;
    }

    @Override
    public void sendMsg(final BaseActivity activity, final String conId, final Conversation.ConversationType conType, final String editContent) {
        // The card is built from the bean's current values at the moment of sending.
        final JSImShareMessage message = new JSImShareMessage(bean.getTitle(), bean.getDes(), bean.getThumbimageUrl(), bean.getUrl());
        // The second argument is the push content and the third is null push data; the result
        // arrives only through the callbacks below.
        RongIM.getInstance().sendMessage(Message.obtain(conId, conType, message), "分享消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

                // The typed text goes out only after the card is confirmed, so it always follows
                // the card in the chat; a null or empty text skips the second send and counts as
                // success straight away.
                if (!TextUtils.isEmpty(editContent)) {
                    TextMessage mess = TextMessage.obtain(editContent);
                    RongIM.getInstance().sendMessage(Message.obtain(conId, conType, mess), "分享消息", null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            ToastUtils.showShort("分享成功");
                            toConversationList(activity);
                        }

                        // Here the card has already been delivered; a failure toast is shown and the
                        // activity stays open.
                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            LogUtils.d("分享失败" + errorCode.getMessage());
                            ToastUtils.showShort("分享失败");
                        }
                    });
                } else {
                    ToastUtils.showShort("分享成功");
                    toConversationList(activity);
                }
            }

            // If the card fails, the typed text is never sent and the activity stays open.
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("TAG", "--onSuccess  message onError" + errorCode.getMessage());
                ToastUtils.showShort("分享失败");
            }
        });
    }

    /**
     * Passes no file, so the dialog shows only the title, url and thumbnail.
     */
    public void showShareDialog(BaseActivity activity, Conversation conversation) {
        showShareSingleDialog(activity, bean.getTitle(), bean.getUrl(), bean.getThumbimageUrl(), null, conversation);
    }

    private void showShareSingleDialog(final BaseActivity activity, String title, String url, String imageUrl, File file, final Conversation conversation) {
        ShareContent content = new ShareContent(title, url, imageUrl, file);
        CommomShareToDialog dialog = new CommomShareToDialog.Builder(activity).setTitle("发送给：").setShareContent(content)
                .setConversion(conversation)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog dialog, String editContent) {
                        // Sending does not wait for the result: the dialog is dismissed at once,
                        // and the outcome is reported later by toast from the callbacks.
                        sendMsg(activity, conversation.getTargetId(), conversation.getConversationType(), editContent);
                        dialog.dismiss();
                    }
                })
                .setOnContentClickListener(new CommomShareToDialog.Builder.OnContentClickListener() {
                    @Override
                    public void OnContentClick(CommomShareToDialog dialog) {

                    }
                })
                .setOnCancleClickListener(new CommomShareToDialog.Builder.OnCancleClickListener() {
                    @Override
                    public void OnCancleClick(CommomShareToDialog dialog) {
                        dialog.dismiss();
                    }
                }).create();
        // The dialog must be created before its window can be sized.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View decorView = dialogWindow.getDecorView();
        // Removing the decor padding lets the width set below apply to the content itself.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕的尺寸
        // For example, a screen 1080 px wide gives a dialog 810 px wide; the cast truncates any
        // fraction.
        lp.width = (int) (d.widthPixels * 0.75); // 设置宽度中的分辨率
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Touching outside the dialog does not close it, so only the cancel and send buttons
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    private void toConversationList(BaseActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing MainActivity, so together
        // with finish() the user lands back on the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tags the launch as coming from a share, for the started activity to read.
        intent.putExtra("from", "share");
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
