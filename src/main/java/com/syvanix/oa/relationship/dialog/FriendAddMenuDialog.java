/*
 * Shows a full-width dialog at the bottom of the screen over a half-dimmed background. The dialog
 * itself handles its three buttons. The two add buttons call back the listeners the caller stored,
 * and the cancel button closes the dialog. The listeners are read only when a button is clicked,
 * so they can be set before or after the dialog is shown.
 */
package com.syvanix.oa.relationship.dialog;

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
 * Bottom-anchored menu with the two ways to add a friend, by hand or from the phone's contacts,
 * and a cancel button. The add buttons only call the caller's listeners; cancel closes the menu.
 */
public class FriendAddMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View.OnClickListener userAddListener;
    private View.OnClickListener contactAddListener;

    public FriendAddMenuDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_addfriend);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Assigning the flags replaces every flag the window had with the dim flag alone. With
        // dimAmount 0.5, the content behind is darkened by half.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setGravity(Gravity.BOTTOM);
        // The attributes are applied before setLayout, so that the full-width, wrap-height size
        // set next is not overwritten by the older params.
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_add_by_user).setOnClickListener(this);
        findViewById(R.id.btn_add_by_contact).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_by_user:
                // The add buttons leave the dialog open, so the listener must dismiss it if that
                // is wanted. With no listener set, a tap does nothing.
                if (userAddListener != null) {
                    userAddListener.onClick(v);
                }
                break;
            case R.id.btn_add_by_contact:
                if (contactAddListener != null) {
                    contactAddListener.onClick(v);
                }
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * @param listener 手动添加
     */
    public void setUserAddListener(View.OnClickListener listener) {
        this.userAddListener = listener;
    }

    /**
     * @param listener 从通讯录添加
     */
    public void setContactAddListener(View.OnClickListener listener) {
        this.contactAddListener = listener;
    }
}
