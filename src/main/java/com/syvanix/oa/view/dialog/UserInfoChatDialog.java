/*
 * Shows a full-width dialog anchored to the bottom of the screen with audio, video and phone
 * buttons plus a cancel button. onCreate lays out the window and routes all four buttons to this
 * class's onClick, which forwards each tap to the listener set for that button. Only cancel, and
 * any touch not taken by a child view, closes the dialog; the three call buttons leave closing to
 * their listeners. Listeners are read at click time, so they may be set before or after show.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.syvanix.oa.R;

public class UserInfoChatDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private Button audioChatBtn;
    private Button videoChatBtn;
    private Button phoneChatBtn;
    private Button cancelBtn;
    private View.OnClickListener audioChatListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener videoChatListener;
    private View.OnClickListener phoneChatListener;

    public UserInfoChatDialog(Context context) {
        // Defaults to the dialogFullscreen style; the second constructor lets callers supply
        // another theme.
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    public UserInfoChatDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_userinfo_chat);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning replaces the window's flags with FLAG_DIM_BEHIND alone, and dimAmount 0.5
        // darkens the content behind by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Bottom gravity with match-parent width and wrap-content height places the buttons as a
        // strip along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        audioChatBtn = findViewById(R.id.btn_audio_chat);
        videoChatBtn = findViewById(R.id.btn_video_chat);
        phoneChatBtn = findViewById(R.id.btn_phone_chat);
        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        audioChatBtn.setOnClickListener(this);
        videoChatBtn.setOnClickListener(this);
        phoneChatBtn.setOnClickListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_audio_chat) {
            if (audioChatListener != null) {
                audioChatListener.onClick(v);
            }
        } else if (id == R.id.btn_video_chat) {
            if (videoChatListener != null) {
                videoChatListener.onClick(v);
            }
        } else if (id == R.id.btn_phone_chat) {
            if (phoneChatListener != null) {
                phoneChatListener.onClick(v);
            }
        } else if (id == R.id.cancelBtn) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        }
    }

    public void setAudioChatListener(View.OnClickListener audioChatListener) {
        this.audioChatListener = audioChatListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setVideoChatListener(View.OnClickListener videoChatListener) {
        this.videoChatListener = videoChatListener;
    }

    public void setPhoneChatListener(View.OnClickListener phoneChatListener) {
        this.phoneChatListener = phoneChatListener;
    }
}
