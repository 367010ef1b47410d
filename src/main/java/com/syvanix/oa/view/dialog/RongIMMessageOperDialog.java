/*
 * Pops up a centred, dimmed menu of actions for one chat message: copy, delete, forward, recall
 * and share. show(Message) stores the message, shows the dialog, then sets which rows are visible.
 * The recall row appears only for the current user's own message inside the recall window, and the
 * share row appears only for image messages. Every tap is reported to the registered listener as
 * the clicked view id, and the dialog does not dismiss itself on these taps.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class RongIMMessageOperDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RongYunIMMessageOperClickListener rongYunIMMessageOperClickListener;
    private LinearLayout recallLl;
    private LinearLayout shareToWeChatLl;
    private Message message;
    /**
     * 消息可撤回时长/秒
     */
    private static int RECALL_TIME = 120;

    public RongIMMessageOperDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rong_im_oper);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning replaces every existing window flag with FLAG_DIM_BEHIND alone; dimAmount 0.5
        // then darkens the content behind by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initEvent();
    }

    /**
     * Row views are found once and cached, and later calls reuse them. This method reads message,
     * which show(Message) sets before calling it.
     */
    private void resetView() {
        if (recallLl == null) {
            recallLl = findViewById(R.id.ll_recall_message);
        }
        if (shareToWeChatLl == null) {
            shareToWeChatLl = findViewById(R.id.ll_share_message_to_wechat);
        }
        LogUtils.d("sdfsdfdsfsdfdsfs", message.getSentTime());
        if (DataManager.getIMUserId().equals(message.getSenderUserId())) {
            // Elapsed time is the current time minus the sent time. A message sent 90 s ago gives
            // 90000 < 120000 and shows recall; one sent 150 s ago hides it.
            if (System.currentTimeMillis() - message.getSentTime() < RECALL_TIME * 1000) {
                recallLl.setVisibility(View.VISIBLE);
            } else {
                recallLl.setVisibility(View.GONE);
            }
        } else {
            recallLl.setVisibility(View.GONE);
        }

        if (message.getContent() instanceof ImageMessage) {
            shareToWeChatLl.setVisibility(View.VISIBLE);
        } else {
            shareToWeChatLl.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        findViewById(R.id.tv_copy_message).setOnClickListener(this);
        findViewById(R.id.tv_delete_message).setOnClickListener(this);
        findViewById(R.id.tv_retransmission_message).setOnClickListener(this);
        findViewById(R.id.tv_recall_message).setOnClickListener(this);
        findViewById(R.id.tv_share_message_to_wechat).setOnClickListener(this);
    }

    /**
     * super.show must run before resetView so that onCreate has set the content view and the rows
     * can be found.
     */
    public void show(Message message) {
        this.message = message;
        super.show();
        resetView();
    }

    @Override
    public void onClick(View v) {
        // Only the id is passed on, so the listener must match it against the row ids and close
        // the dialog itself if needed.
        int id = v.getId();
        if (rongYunIMMessageOperClickListener != null) {
            rongYunIMMessageOperClickListener.onClick(id);
        }
    }

    public void setRongYunIMMessageOperClickListener(RongYunIMMessageOperClickListener rongYunIMMessageOperClickListener) {
        this.rongYunIMMessageOperClickListener = rongYunIMMessageOperClickListener;
    }

    public interface RongYunIMMessageOperClickListener {
        void onClick(int viewId);
    }


}
