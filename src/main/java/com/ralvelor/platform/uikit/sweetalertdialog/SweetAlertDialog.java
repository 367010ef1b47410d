package com.ralvelor.platform.uikit.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvelor.platform.uikit.R;

/**
 * An alert dialog with an icon for its type, a title, a content text and a confirm button; a
 * cancel button shows once it gets a text or a listener. A button without a listener just closes
 * the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private boolean mShowCancel;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mCancelButton;
    private Button mConfirmButton;

    /**
     * @param alertType one of NORMAL_TYPE, ERROR_TYPE, SUCCESS_TYPE, WARNING_TYPE, PROGRESS_TYPE
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet);
        mTitleTextView = findViewById(R.id.title_text);
        mContentTextView = findViewById(R.id.content_text);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        switch (mAlertType) {
            case ERROR_TYPE:
                findViewById(R.id.error_frame).setVisibility(View.VISIBLE);
                break;
            case SUCCESS_TYPE:
                findViewById(R.id.success_frame).setVisibility(View.VISIBLE);
                break;
            case WARNING_TYPE:
                findViewById(R.id.warning_frame).setVisibility(View.VISIBLE);
                break;
            case PROGRESS_TYPE:
                findViewById(R.id.progress_dialog).setVisibility(View.VISIBLE);
                mConfirmButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
    }

    /**
     * An empty title hides the title line.
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * An empty content hides the content line.
     */
    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Shows the cancel button with text; null keeps the default text.
     */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (text != null) {
            mShowCancel = true;
        }
        if (mCancelButton != null) {
            if (text != null) {
                mCancelButton.setText(text);
            }
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Sets the confirm button's text; null keeps the default text.
     */
    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * Shows the cancel button; listener runs when it is pressed.
     */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        mShowCancel = true;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * listener runs when the confirm button is pressed.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Told when a button of the dialog is pressed.
     */
    public interface OnSweetClickListener {

        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
