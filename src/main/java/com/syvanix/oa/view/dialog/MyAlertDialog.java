package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvanix.oa.R;

/**
 * Alert dialog built with chained setters: title, content, a confirm and an optional cancel
 * button. A button whose text was not set is hidden. Both buttons dismiss the dialog first, then
 * call their optional listener.
 */
public class MyAlertDialog extends DialogFragment {
    private String title;
    private String content;
    private String confirm;
    private String cancel;
    private View.OnClickListener confirmListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_alert, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        View lineVertical = view.findViewById(R.id.line_vertical);

        tvTitle.setText(title);
        tvContent.setText(content);

        if (!TextUtils.isEmpty(confirm)) {
            tvConfirm.setText(confirm);
            tvConfirm.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
            tvCancel.setVisibility(View.VISIBLE);
        }
        // The divider only shows between two visible buttons.
        if (!TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(cancel)) {
            lineVertical.setVisibility(View.VISIBLE);
        }

        tvCancel.setOnClickListener(v -> dismiss());

        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });

        return view;
    }

    public MyAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyAlertDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public MyAlertDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public MyAlertDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public MyAlertDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The width is 80% of the display width; the height stays as the window already had it.
        lp.width = (int) (display.getWidth() * 0.8);
        getDialog().getWindow().setAttributes(lp);
    }
}
