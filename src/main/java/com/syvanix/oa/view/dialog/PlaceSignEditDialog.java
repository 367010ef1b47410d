package com.syvanix.oa.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

/**
 * Asks for the reason of a sign-in outside the attendance range. Confirm hands the trimmed
 * reason to the listener, which decides whether the dialog closes; an empty reason is refused
 * with a toast. Cancel just closes the dialog.
 */
public class PlaceSignEditDialog extends BaseDialog {

    private OnConfirmClickListener confirmOnClickListener;

    public PlaceSignEditDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_place_sign_edit);
        EditText editText = findViewById(R.id.place_sign_edit);
        TextView cancelView = findViewById(R.id.place_sign_cancel);
        TextView confirmView = findViewById(R.id.place_sign_confirm);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("请填写外勤打卡原因");
                return;
            }
            if (confirmOnClickListener != null) {
                confirmOnClickListener.onConfirm(text);
            }
        });
    }

    public void setConfirmOnClickListener(OnConfirmClickListener listener) {
        this.confirmOnClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(String text);
    }
}
