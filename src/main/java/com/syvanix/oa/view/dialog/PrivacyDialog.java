/*
 * Shows a consent dialog that cannot be cancelled, with a title, a paragraph containing one
 * clickable link, and two buttons. The link opens a web page in H5ContainerActivity. Callers
 * attach optional cancel and confirm callbacks through chained setters; either button dismisses
 * the dialog first and then runs its callback. onCreateDialog clears the window background and
 * blocks cancelling, onCreateView builds the content and wires the buttons, and onStart sizes the
 * window to 80% of the display width.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.span.ClickLinkMovementMethod;

public class PrivacyDialog extends DialogFragment {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;
    private View lineVertical;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelling off, the back key and outside taps do not close the dialog, so only the
        // two buttons can dismiss it.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, null, false);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        lineVertical = view.findViewById(R.id.line_vertical);

        tvTitle.setText("服务协议和隐私政策");
        // SpanUtils appends the plain text, then the link text, whose colour and click span apply
        // only to that segment, then the closing text; create() sets the combined result on
        // tvContent.
        SpanUtils.with(tvContent)
                .append("      请你务必审慎阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于为了向你提供即时通讯，内容分享等服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在“设置”中查看，变更，删除个人信息并管理你的授权。\n" +
                        "      你可以阅读").append("《隐私政策》").setForegroundColor(0xff468dff)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        H5ContainerActivity.navigateTo(getContext(), "https://app.example/privacy.html");
                    }

                    // Leaving this empty skips ClickableSpan's default link colour and underline,
                    // so the link shows only the foreground colour set above.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                })
                .append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。").create();
        // Without a link-aware movement method, taps on the clickable span would not reach its
        // onClick.
        tvContent.setMovementMethod(ClickLinkMovementMethod.getInstance());

        tvConfirm.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        lineVertical.setVisibility(View.VISIBLE);

        tvConfirm.setText("同意");
        tvCancel.setText("暂不使用");

        // Dismissal happens before the callback, and a null listener simply closes the dialog.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });

        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });

        return view;
    }

    /**
     * Returns this so setters can be chained; listeners are read when a button is tapped, so they
     * only need to be set before that tap.
     */
    public PrivacyDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public PrivacyDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog window exists by then. Width becomes 0.8 of the
        // display width, so 1080 px gives 864 px, while the height keeps its layout value.
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        getDialog().getWindow().setAttributes(lp);
    }
}
