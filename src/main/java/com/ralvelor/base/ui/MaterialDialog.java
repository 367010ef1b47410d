package com.ralvelor.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.base.R;

/**
 * A message dialog with a title, a message and up to two buttons. Setters return this for
 * chaining and may be called before or after show; a title or button that is never set stays
 * hidden. The button listeners decide themselves whether the dialog is dismissed.
 */
public class MaterialDialog {
    private AlertDialog mAlertDialog;

    private View mView;

    private TextView mTitleView;

    private TextView mMessageView;

    private TextView mPositiveButton;

    private TextView mNegativeButton;

    public MaterialDialog(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_material_dialog, null);
        mTitleView = mView.findViewById(R.id.md_title);
        mMessageView = mView.findViewById(R.id.md_message);
        mPositiveButton = mView.findViewById(R.id.md_positive);
        mNegativeButton = mView.findViewById(R.id.md_negative);
        mAlertDialog = new AlertDialog.Builder(context).setView(mView).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessageView.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(listener);
        mNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
