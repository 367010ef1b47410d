/*
 * A popup with a title, one text field and confirm and cancel buttons, set up through chained
 * setters and then build(). The constructor passes true, and build() calls delayInit, which in
 * BasePopupWindow defers content creation. onCreateContentView therefore reads the title, hint,
 * button texts, edit flag and callbacks as the setters left them, so setters must run before
 * build(). Confirm passes the field text to commitAction and leaves the popup open, while cancel
 * dismisses it first and then calls cancelListener.
 */
package com.syvanix.oa.lite_app.member.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.R;

import kotlin.jvm.functions.Function1;

import razerdp.basepopup.BasePopupWindow;

/**
 * 简单编辑弹窗
 */
public class SimpleEditPopup extends BasePopupWindow {

    private String title = "提示";
    private String confirm = "确认";
    private String cancel = "取消";
    /**
     * The hint has no default and stays null unless setHint is called.
     */
    private String hint;
    private boolean isEnableEdit = true;
    /**
     * The Void result of invoke is ignored, so an action may simply return null.
     */
    private Function1<String, Void> commitAction;
    private View.OnClickListener cancelListener;

    public SimpleEditPopup(Context context) {
        super(context, true);
    }

    public SimpleEditPopup setTitle(String mTitle) {
        title = mTitle;
        return this;
    }

    public SimpleEditPopup setHint(String mHint) {
        hint = mHint;
        return this;
    }

    public SimpleEditPopup setCancel(String mCancel, View.OnClickListener listener) {
        cancel = mCancel;
        cancelListener = listener;
        return this;
    }

    public SimpleEditPopup setConfirm(String mConfirm, Function1<String, Void> action) {
        confirm = mConfirm;
        commitAction = action;
        return this;
    }

    public SimpleEditPopup setEnableEdit(boolean enable) {
        isEnableEdit = enable;
        return this;
    }

    public SimpleEditPopup build() {
        delayInit();
        return this;
    }


    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_simple_edit);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCommit = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        EditText etContent = view.findViewById(R.id.et_content);

        tvTitle.setText(title);
        tvCommit.setText(confirm);
        tvCancel.setText(cancel);
        etContent.setHint(hint);
        // A disabled field still shows the hint, and both buttons keep working.
        etContent.setEnabled(isEnableEdit);

        tvCommit.setOnClickListener(v -> {
            if (commitAction != null) {
                // The popup is not dismissed here, so the action must close it if needed.
                commitAction.invoke(etContent.getText().toString());
            }
        });

        tvCancel.setOnClickListener(v -> {
            // The popup is dismissed before the listener runs.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });

        return view;
    }
}
