/*
 * Shows a dimmed share sheet pinned to the bottom edge, and wires its three buttons in onCreate.
 * The confirm and middle taps go to listeners stored by the two setters. onClick reads these
 * fields only when a tap happens, so they may be set before or after the dialog is shown.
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

import com.syvanix.oa.R;

/**
 * Bottom-anchored, full-width share sheet: share to WeChat (confirm), invite friends in the app
 * (middle) or cancel. The share buttons forward to their listeners, which decide whether it
 * closes; cancel dismisses.
 */
public class ShareBottomMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public ShareBottomMenuDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_share_bottom_menu);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Plain assignment replaces any flags the window already had with FLAG_DIM_BEHIND alone.
        // The 0.5 dimAmount on the next line only takes effect because this flag is set.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        // Set after setAttributes, so the sheet spans the full width while its height follows the
        // layout's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap on the dimmed area above the sheet cancels the dialog, just as the cancel button
        // does.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_share_confirm).setOnClickListener(this);
        findViewById(R.id.tv_share_middle).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If the confirm or middle listener is null, the tap does nothing and the sheet stays
        // open.
        if (id == R.id.tv_share_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (id == R.id.tv_share_middle) {
            if (middleListener != null) {
                middleListener.onClick(v);
            }
        } else if (id == R.id.tv_share_cancel) {
            dismiss();
        }
    }

    /**
     * The listener receives the tapped view, not the dialog, so it needs its own reference to the
     * dialog if it should close it.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMiddleListener(View.OnClickListener middleListener) {
        this.middleListener = middleListener;
    }
}
