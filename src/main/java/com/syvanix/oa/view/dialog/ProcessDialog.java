/*
 * The constructor keeps the Config object, and onCreate reads its fields when the dialog is
 * created. A non-zero image is set and made visible; otherwise the image view keeps the visibility
 * the layout gives it. Title, content and button texts are filled and hidden when empty. The input
 * field is shown only when edit is true. Button clicks reach their DialogInterface listeners with
 * this dialog and the BUTTON_NEGATIVE or BUTTON_POSITIVE constant. The typed text is not stored
 * here, so a caller that needs it collects it through the InputListener.
 */
package com.syvanix.oa.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

/**
 * Confirm dialog built from a Config: optional image, title, content and input field, and up to
 * two buttons. Parts that the Config leaves unset are hidden. The button listeners get this
 * dialog and decide themselves whether it closes.
 */
public class ProcessDialog extends BaseDialog {
    /**
     * Held by reference, so Config setters called after construction but before the dialog is
     * first created still apply.
     */
    private Config mConfig;

    public ProcessDialog(Context context, Config config) {
        super(context);
        mConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_process);
        ImageView imageView = findViewById(R.id.process_dialog_img);
        TextView titleView = findViewById(R.id.process_dialog_title);
        TextView contentView = findViewById(R.id.process_dialog_content);
        EditText editText = findViewById(R.id.process_dialog_edit);
        TextView negativeView = findViewById(R.id.process_dialog_negative);
        TextView positiveView = findViewById(R.id.process_dialog_positive);

        // Zero is the int field's default, so an unset image leaves the view as the layout has it.
        if (mConfig.img != 0) {
            imageView.setImageResource(mConfig.img);
            imageView.setVisibility(View.VISIBLE);
        }
        setTextOrHide(titleView, mConfig.title);
        setTextOrHide(contentView, mConfig.content);
        // With edit false the field keeps its layout visibility, and neither hint nor listener is
        // applied.
        if (mConfig.edit) {
            editText.setVisibility(View.VISIBLE);
            editText.setHint(mConfig.inputHint);
            // Attached only when edit is on, so an InputListener given without setEdit(true) is
            // never called.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Read on each change, so the Config's current listener is the one called.
                    if (mConfig.inputListener != null) {
                        // Fires after every edit, including single typed characters and deletions,
                        // with the whole current text.
                        mConfig.inputListener.onInput(s.toString());
                    }
                }
            });
        }
        setTextOrHide(negativeView, mConfig.negativeText);
        negativeView.setOnClickListener(v -> {
            if (mConfig.negativeListener != null) {
                // The constant lets one listener serve both buttons. Nothing here dismisses the
                // dialog, so the listener must do that itself if it wants it closed.
                mConfig.negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        setTextOrHide(positiveView, mConfig.positiveText);
        positiveView.setOnClickListener(v -> {
            if (mConfig.positiveListener != null) {
                // Same as the negative button, with BUTTON_POSITIVE. With no listener the click
                // has no effect.
                mConfig.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    private void setTextOrHide(TextView view, String text) {
        view.setText(text);
        // Null and empty both hide the view. A button hidden this way still has its click listener
        // but cannot be tapped.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the input field's text after every change.
     */
    public interface InputListener {
        void onInput(String content);
    }

    public static class Config {
        /**
         * Drawable resource id. The default 0 means no image is set.
         */
        private int img;
        private String title;
        private String content;
        /**
         * Only when true do inputHint and inputListener have any effect.
         */
        private boolean edit;
        private String inputHint;
        private InputListener inputListener;
        private String positiveText;
        /**
         * Receives this dialog and BUTTON_POSITIVE.
         */
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        /**
         * Receives this dialog and BUTTON_NEGATIVE.
         */
        private DialogInterface.OnClickListener negativeListener;

        public Config setImg(int img) {
            this.img = img;
            return this;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public Config setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Shows an input field.
         */
        public Config setEdit(boolean edit) {
            this.edit = edit;
            return this;
        }

        public Config setInputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public Config setInputListener(InputListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }

        public Config setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Config setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Config setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Config setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }
    }
}
