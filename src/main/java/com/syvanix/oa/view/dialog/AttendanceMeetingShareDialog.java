/*
 * onCreate inflates the sheet layout and sets up the window: half-strength dim, a transparent
 * background, bottom gravity, full width, content height, and dismissal on an outside touch. All
 * three buttons route to one onClick that branches on the view id. The two listeners are read at
 * click time, so they can be set before or after showing; an unset one leaves its button inert.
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
 * Bottom-anchored, full-width share sheet of a booked meeting: invite through IM or copy the
 * meeting information. Each button forwards to its own listener; cancel dismisses.
 */
public class AttendanceMeetingShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View.OnClickListener imListener;
    private View.OnClickListener copyListener;

    public AttendanceMeetingShareDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_meeting_share);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assignment replaces the window's existing flags with the dim flag alone.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Besides the cancel button, a touch outside the sheet also dismisses it.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_share_im).setOnClickListener(this);
        findViewById(R.id.tv_share_copy).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The IM and copy buttons leave dismissing to their listeners.
        if (id == R.id.tv_share_im) {
            if (imListener != null) {
                // The clicked view is passed through, so one listener used for both buttons can
                // tell them apart by id.
                imListener.onClick(v);
            }
        } else if (id == R.id.tv_share_copy) {
            if (copyListener != null) {
                copyListener.onClick(v);
            }
        } else if (id == R.id.tv_share_cancel) {
            dismiss();
        }
    }

    public void setImListener(View.OnClickListener imListener) {
        this.imListener = imListener;
    }

    public void setCopyListener(View.OnClickListener copyListener) {
        this.copyListener = copyListener;
    }
}
