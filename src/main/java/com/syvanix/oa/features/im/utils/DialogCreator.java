/*
 * Builds the dialogs used by the chat screens: a loading dialog with a message, and two
 * confirmation dialogs that share one layout and one builder and differ only in their title and
 * confirm-button text. The confirmation dialogs add no close behaviour of their own. The caller's
 * listener gets clicks from both buttons, tells them apart by view id, and has to dismiss the
 * dialog itself.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.R;

/**
 * 聊天设置等界面用到的对话框
 */
public class DialogCreator {

    /**
     * 带提示文字的加载框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        return new LoadingDialog(context).setMessage(msg);
    }

    /**
     * 退出群聊的确认框。取消、确定按钮（jmui_cancel_btn、jmui_commit_btn）的点击交给 listener
     */
    public static Dialog createExitGroupDialog(Context context, View.OnClickListener listener) {
        return createConfirmDialog(context, "删除并退出后，将不再接收此群聊信息", "确定", listener);
    }

    /**
     * 清空聊天记录的确认框。取消、确定按钮（jmui_cancel_btn、jmui_commit_btn）的点击交给 listener
     */
    public static Dialog createDeleteMessageDialog(Context context, View.OnClickListener listener) {
        return createConfirmDialog(context, "确定清空聊天记录？", "清空", listener);
    }

    private static Dialog createConfirmDialog(Context context, String title, String commit, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_confirm, null);
        dialog.setContentView(view);
        TextView titleTv = view.findViewById(R.id.jmui_title);
        Button cancelBtn = view.findViewById(R.id.jmui_cancel_btn);
        Button commitBtn = view.findViewById(R.id.jmui_commit_btn);
        titleTv.setText(title);
        commitBtn.setText(commit);
        // The cancel button uses the same listener as the confirm button, so tapping it does not
        // close the dialog unless the listener does.
        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
        return dialog;
    }
}
