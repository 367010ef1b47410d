/*
 * Shows a bottom-anchored, full-width menu dialog with four ways to add a member plus a cancel
 * button, and forwards each button press to a listener the caller registers. Constructors only
 * store labels and context; the views exist only once onCreate has run, and that is where optional
 * labels are applied and every button is pointed at the shared onClick. onClick picks the listener
 * field by view id at the moment of the click, so listeners may be set or replaced before or after
 * show. Only the cancel path, and touches that reach the dialog itself, dismiss it.
 */
package com.syvanix.oa.relationship.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.syvanix.oa.R;

public class EnterpriseMemberAddMenuDialog extends Dialog implements View.OnClickListener {

    private Button userAddBtn;
    private Button contactAddBtn;
    private Button qrcodeAddBtn;
    private Button wechatAddBtn;
    private Button cancelBtn;

    private Context context;
    /**
     * Optional labels: confirmText goes to the user-add button, middleText to the contact-add
     * button and cancelText to the cancel button; null or empty keeps the layout's own text.
     */
    private String confirmText;
    private String middleText;
    private String cancelText;

    /**
     * Each listener is null until its setter is called; a null listener makes that button do
     * nothing, apart from cancel still dismissing.
     */
    private View.OnClickListener userAddListener;
    private View.OnClickListener contactAddListener;
    private View.OnClickListener qrcodeListener;
    private View.OnClickListener wechatListener;
    private View.OnClickListener cancelListener;

    /**
     * Uses the dialogFullscreen style and keeps every label from the layout.
     */
    public EnterpriseMemberAddMenuDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    /**
     * Same as the one-argument form but with a caller-chosen theme instead of dialogFullscreen.
     */
    public EnterpriseMemberAddMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    public EnterpriseMemberAddMenuDialog(Context context, String confirmText, String middleText) {
        super(context, R.style.dialogFullscreen);
        this.confirmText = confirmText;
        this.middleText = middleText;
        this.context = context;
    }

    public EnterpriseMemberAddMenuDialog(Context context, String confirmText, String middleText, String cancelText) {
        super(context, R.style.dialogFullscreen);
        this.confirmText = confirmText;
        this.middleText = middleText;
        this.cancelText = cancelText;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_addmember);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Plain assignment replaces any flags already set with FLAG_DIM_BEHIND alone, so dimAmount
        // 0.5 darkens the activity to half behind the dialog.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.5f;
        //透明
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Bottom gravity together with MATCH_PARENT width and WRAP_CONTENT height makes the menu a
        // strip across the bottom of the screen, only as tall as its buttons.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // findViewById only works after setContentView above, so these lookups and the label and
        // listener setup below must stay after it.
        userAddBtn = findViewById(R.id.btn_add_by_user);
        contactAddBtn = findViewById(R.id.btn_add_by_contact);
        qrcodeAddBtn = findViewById(R.id.btn_add_by_qrcode);
        wechatAddBtn = findViewById(R.id.btn_add_by_wechat);
        cancelBtn = findViewById(R.id.cancelBtn);
        //设置属性
        if (!TextUtils.isEmpty((confirmText))) {
            userAddBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty((middleText))) {
            contactAddBtn.setText(middleText);
        }
        if (!TextUtils.isEmpty((cancelText))) {
            cancelBtn.setText(cancelText);
        }
        //设置监听 直接去通知事件
        cancelBtn.setOnClickListener(this);
        userAddBtn.setOnClickListener(this);
        qrcodeAddBtn.setOnClickListener(this);
        wechatAddBtn.setOnClickListener(this);
        contactAddBtn.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    public void onClick(View v) {
        // 只有取消按钮会关闭对话框
        switch (v.getId()) {
            case R.id.btn_add_by_user:
                if (userAddListener != null) {
                    userAddListener.onClick(v);
                }
                break;
            case R.id.btn_add_by_contact:
                if (contactAddListener != null) {
                    contactAddListener.onClick(v);
                }
                break;
            case R.id.btn_add_by_qrcode:
                if (qrcodeListener != null) {
                    qrcodeListener.onClick(v);
                }
                break;
            case R.id.btn_add_by_wechat:
                if (wechatListener != null) {
                    wechatListener.onClick(v);
                }
                break;
            case R.id.cancelBtn:
                // The cancel listener runs before dismiss, so it still sees the dialog showing.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * @param listener 设置确认按钮回调
     */
    public void setUserAddListener(View.OnClickListener listener) {
        // Read at click time, so passing null later turns the button off again.
        this.userAddListener = listener;
    }

    /**
     * @param listener 设置取消按钮回调
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * @param listener 设置中间按钮回调
     */
    public void setContactAddListener(View.OnClickListener listener) {
        this.contactAddListener = listener;
    }

    /**
     * @param listener 设置二维码回调
     */
    public void setQrcodeListener(View.OnClickListener listener) {
        this.qrcodeListener = listener;
    }

    /**
     * @param listener 设置微信回调
     */
    public void setWechatListener(View.OnClickListener listener) {
        this.wechatListener = listener;
    }

}
