/*
 * A full-width dialog anchored to the bottom of the screen with three buttons. All three report to
 * this class's onClick, which dispatches by view id to the first or second listener, or dismisses
 * on cancel.
 */
package com.syvanix.oa.features.im.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.syvanix.oa.R;

/**
 * 底部弹出的三项菜单：拍照、从相册选择、取消
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public BottomMenuDialog(Context context) {
        super(context, R.style.jmui_default_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        Window window = getWindow();
        // Set in onCreate after setContentView, when the window exists. MATCH_PARENT width with
        // WRAP_CONTENT height makes a full-width strip at the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button confirmBtn = findViewById(R.id.bottom_menu_confirm);
        Button middleBtn = findViewById(R.id.bottom_menu_middle);
        Button cancelBtn = findViewById(R.id.bottom_menu_cancel);
        confirmBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * 第一项（拍照）
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        // Read at click time, so it can be set before or after show().
        this.confirmListener = confirmListener;
    }

    /**
     * 第二项（从相册选择）
     */
    public void setMiddleListener(View.OnClickListener middleListener) {
        this.middleListener = middleListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first two items call their listener without dismissing; only cancel closes the
        // dialog. An item whose listener is null does nothing.
        if (id == R.id.bottom_menu_confirm && confirmListener != null) {
            confirmListener.onClick(v);
        } else if (id == R.id.bottom_menu_middle && middleListener != null) {
            middleListener.onClick(v);
        } else if (id == R.id.bottom_menu_cancel) {
            dismiss();
        }
    }
}
