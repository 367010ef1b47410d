/*
 * Builds a confirmation dialog with one line of text and two buttons. A Builder collects the
 * title, the button labels and the click callbacks, and create() inflates the layout and wires
 * them in. The constructor is private, so create() is the only way to get an instance. Each
 * callback receives the dialog so it can dismiss it.
 */
package com.syvanix.oa.features.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvanix.oa.R;

/**
 * 发送名片的确认框：一行提示和左右两个按钮
 */
public class SendBusinessCardDialog extends Dialog {

    private SendBusinessCardDialog(Context context) {
        // Every dialog uses the jmui_default_dialog_style theme.
        super(context, R.style.jmui_default_dialog_style);
    }

    /**
     * Callback for either button. It gets the dialog that was clicked.
     */
    public interface OnButtonClickListener {
        void onButtonClick(SendBusinessCardDialog dialog);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String leftText;
        private String rightText;
        private OnButtonClickListener leftListener;
        private OnButtonClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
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
         * Texts are copied into the views once, here. The click lambdas read the builder's
         * listener fields at click time, so a listener set after create() still takes effect.
         */
        public SendBusinessCardDialog create() {
            final SendBusinessCardDialog dialog = new SendBusinessCardDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_business_card, null);
            dialog.setContentView(view);
            ((TextView) view.findViewById(R.id.business_card_title)).setText(title);
            Button leftBtn = view.findViewById(R.id.business_card_left);
            Button rightBtn = view.findViewById(R.id.business_card_right);
            leftBtn.setText(leftText);
            rightBtn.setText(rightText);
            leftBtn.setOnClickListener(v -> {
                // With no listener, a click does nothing and the dialog stays open. Closing is
                // left to the callback.
                if (leftListener != null) {
                    leftListener.onButtonClick(dialog);
                }
            });
            rightBtn.setOnClickListener(v -> {
                if (rightListener != null) {
                    rightListener.onButtonClick(dialog);
                }
            });
            return dialog;
        }
    }
}
