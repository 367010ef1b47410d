/*
 * Builds a dialog that shows "[名片分享]" followed by a name, an input for a message, and two buttons.
 * As in the plain confirmation dialog, a private constructor forces creation through the Builder.
 * Here each callback also gets the message typed at click time.
 */
package com.syvanix.oa.features.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.R;

/**
 * 分享名片的确认框：显示"[名片分享]姓名"，可以附一段留言，按钮回调时带上留言
 */
public class SendBusinessCardEditDialog extends Dialog {

    private SendBusinessCardEditDialog(Context context) {
        super(context, R.style.jmui_default_dialog_style);
    }

    public interface OnButtonClickListener {
        /**
         * content is the input box text when the button is pressed.
         */
        void onButtonClick(SendBusinessCardEditDialog dialog, String content);
    }

    public static class Builder {

        private Context context;
        private String name;
        private String leftText;
        private String rightText;
        private OnButtonClickListener leftListener;
        private OnButtonClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 名片上的姓名
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLeftButton(String text, OnButtonClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, OnButtonClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        /**
         * Labels and name are applied once, here. Listeners are read from the builder when a
         * button is clicked.
         */
        public SendBusinessCardEditDialog create() {
            final SendBusinessCardEditDialog dialog = new SendBusinessCardEditDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_business_card_edit, null);
            dialog.setContentView(view);
            ((TextView) view.findViewById(R.id.business_card_name)).setText("[名片分享]" + name);
            final EditText contentEt = view.findViewById(R.id.business_card_edit);
            Button leftBtn = view.findViewById(R.id.business_card_left);
            Button rightBtn = view.findViewById(R.id.business_card_right);
            leftBtn.setText(leftText);
            rightBtn.setText(rightText);
            // Neither button dismisses by itself. A null listener makes its button do nothing.
            leftBtn.setOnClickListener(v -> {
                if (leftListener != null) {
                    // The text is read at click time, so each press sends the current message. An
                    // empty box gives "" rather than null.
                    leftListener.onButtonClick(dialog, contentEt.getText().toString());
                }
            });
            rightBtn.setOnClickListener(v -> {
                if (rightListener != null) {
                    rightListener.onButtonClick(dialog, contentEt.getText().toString());
                }
            });
            return dialog;
        }
    }
}
