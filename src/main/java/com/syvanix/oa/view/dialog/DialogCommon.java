/*
 * The private constructor keeps the Builder itself, not copies of its values. onCreate reads the
 * texts and listeners from it when the dialog is first created. Each text view is filled, then
 * hidden when its text is null or empty. Each button click hands this dialog to that button's
 * listener, if one is set.
 */
package com.syvanix.oa.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

/**
 * Common two-button dialog: title, content, a left and a right button. It is built with
 * {@link Builder}; a button whose text was not set is hidden. The button listeners get this
 * dialog and decide themselves whether it closes.
 */
public class DialogCommon extends BaseDialog {

    /**
     * Shared with the Builder, so Builder setters called after create() but before the dialog is
     * first created still take effect.
     */
    private Builder mBuilder;

    /**
     * Private, so instances come only from Builder.create().
     */
    private DialogCommon(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.dialog_common_title);
        TextView contentView = findViewById(R.id.dialog_common_content);
        TextView leftView = findViewById(R.id.dialog_common_left);
        TextView rightView = findViewById(R.id.dialog_common_right);
        View lineView = findViewById(R.id.dialog_common_line);

        setTextOrHide(titleView, mBuilder.title);
        setTextOrHide(contentView, mBuilder.content);
        setTextOrHide(leftView, mBuilder.leftText);
        setTextOrHide(rightView, mBuilder.rightText);
        // The divider between the buttons only shows when both are there.
        lineView.setVisibility(leftView.getVisibility() == View.VISIBLE
                && rightView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        leftView.setOnClickListener(v -> {
            if (mBuilder.leftListener != null) {
                // With no listener the click is ignored and the dialog stays open.
                mBuilder.leftListener.onButtonClick(this);
            }
        });
        rightView.setOnClickListener(v -> {
            if (mBuilder.rightListener != null) {
                // Same rule as the left button: no listener means no effect.
                mBuilder.rightListener.onButtonClick(this);
            }
        });
    }

    private void setTextOrHide(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so an unset text hides its view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnButtonClickListener {
        void onButtonClick(DialogCommon common);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String leftText;
        private OnButtonClickListener leftListener;
        private String rightText;
        private OnButtonClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * An empty text hides the button even when a listener is given.
         */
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

        public DialogCommon create() {
            // Passes the Builder itself, so the dialog reads whatever it holds at onCreate time.
            return new DialogCommon(context, this);
        }
    }
}
