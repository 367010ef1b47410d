/*
 * onCreate inflates the layout and styles the window: half-strength dim behind it, a transparent
 * background, centred, full width and content height. Clicks on both buttons go to the single
 * onClick, which branches on the view id. The listener is read only at click time, so it may be
 * set before or after the dialog is shown.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;

/**
 * Centred dialog asking for a meeting number. Join hands the trimmed number to the listener and
 * leaves the dialog open, so the caller can close it once the meeting is found; cancel dismisses.
 */
public class AttendanceMeetingJoinDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText meetingIdEdit;
    private JoinMeetingListener joinMeetingListener;

    public interface JoinMeetingListener {
        void joinMeeting(String meetingId);
    }

    public AttendanceMeetingJoinDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_meeting_join);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assignment replaces the window's existing flags with the dim flag alone, rather than
        // adding it to them.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // Full screen width, height taken from the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        meetingIdEdit = findViewById(R.id.edt_meeting_id);
        findViewById(R.id.tv_join_confirm).setOnClickListener(this);
        findViewById(R.id.tv_join_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_join_confirm) {
            // Trimmed, so a number made only of spaces counts as empty and is refused with a
            // toast.
            String meetingId = meetingIdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(meetingId)) {
                ToastUtils.showShort("请输入会议号");
                return;
            }
            // With no listener set, a valid number is read and then ignored.
            if (joinMeetingListener != null) {
                joinMeetingListener.joinMeeting(meetingId);
            }
        } else if (id == R.id.tv_join_cancel) {
            // Cancel is the only button here that closes the dialog itself.
            dismiss();
        }
    }

    public void setJoinMeetingListener(JoinMeetingListener joinMeetingListener) {
        this.joinMeetingListener = joinMeetingListener;
    }
}
