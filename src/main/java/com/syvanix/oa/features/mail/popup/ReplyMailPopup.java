package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Quick reply box shown at the bottom of the mail detail: the recipients ("发送至" / "抄送"),
 * a text field, a button that moves the text into the full editor (R.id.toWrite) and a send
 * button (R.id.tv_reply). Both buttons are handed to the listener given by the caller.
 */
public class ReplyMailPopup extends BasePopupWindow {

    private View.OnClickListener listener;
    private String to;
    private String cc;
    private EditText etReply;

    public ReplyMailPopup(Context context, int width, int height, View.OnClickListener listener, String to, String cc) {
        super(context, width, height, true);
        this.listener = listener;
        this.to = to;
        this.cc = cc;
        // onCreateContentView reads the fields above, so the content is built only now.
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_reply_mail);
        TextView tvTo = popupView.findViewById(R.id.tv_to);
        TextView tvCc = popupView.findViewById(R.id.tv_cc);
        etReply = popupView.findViewById(R.id.et_reply);
        tvTo.setText(to);
        if (TextUtils.isEmpty(cc)) {
            tvCc.setVisibility(View.GONE);
        } else {
            tvCc.setText(cc);
        }
        popupView.findViewById(R.id.toWrite).setOnClickListener(listener);
        popupView.findViewById(R.id.tv_reply).setOnClickListener(listener);
        setPopupGravity(Gravity.BOTTOM);
        setAdjustInputMethod(true);
        return popupView;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        etReply.requestFocus();
    }

    public EditText getEtReply() {
        return etReply;
    }
}
