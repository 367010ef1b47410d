/*
 * Reports the outcome of a send with one of two layouts: a success layout with a finish action, or
 * a failure layout with retry. Callers set the type, an optional message and listeners through
 * chained setters, then call show. Each time show runs, it binds the text, icon and visibility and
 * wires the buttons.
 */
package com.syvanix.oa.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

public class ResultDialog extends BaseDialog {
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    /**
     * Defaults to SUCCESS, so a dialog shown without setType uses the success text, icon and
     * layout.
     */
    private int resultType = SUCCESS;
    private String content;
    private OnRetryListener mRetryListener;
    private OnFinishListener mFinishListener;

    public ResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mail_send_result);
    }

    public ResultDialog setType(int type) {
        this.resultType = type;
        return this;
    }

    public ResultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ResultDialog setOnRetryListener(OnRetryListener retry) {
        this.mRetryListener = retry;
        return this;
    }

    public ResultDialog setOnfinishListener(OnFinishListener finish) {
        this.mFinishListener = finish;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Views are looked up after super.show because the first show runs onCreate, which sets
        // the content view; before that findViewById returns null.
        TextView tvMessage = findViewById(R.id.message);
        LinearLayout layoutSuccess = findViewById(R.id.type_success);
        LinearLayout layoutFail = findViewById(R.id.type_fail);
        ImageView imageView = findViewById(R.id.iv_icon);
        // A non-empty content replaces this default text; null or empty content keeps it.
        tvMessage.setText(resultType == SUCCESS ? "发送成功" : "发送失败");
        if (!StringUtils.isEmpty(content)) {
            tvMessage.setText(content);
        }
        // Text and icon treat every type other than SUCCESS as failure, but each layout needs an
        // exact match, so a value such as 2 shows the failure text and icon with both layouts
        // hidden.
        layoutSuccess.setVisibility(resultType == SUCCESS ? View.VISIBLE : View.GONE);
        layoutFail.setVisibility(resultType == FAIL ? View.VISIBLE : View.GONE);
        imageView.setImageResource(resultType == FAIL ? R.mipmap.ic_mail_send_fail : R.mipmap.ic_mail_send_success);

        // Commit and finish both dismiss and then notify the finish listener; retry dismisses and
        // then notifies the retry listener.
        findViewById(R.id.commit).setOnClickListener(v -> {
            dismiss();
            if (mFinishListener != null) {
                mFinishListener.finish();
            }
        });
        findViewById(R.id.finish).setOnClickListener(v -> {
            dismiss();
            if (mFinishListener != null) {
                mFinishListener.finish();
            }
        });
        findViewById(R.id.retry).setOnClickListener(v -> {
            dismiss();
            if (mRetryListener != null) {
                mRetryListener.retry();
            }
        });
    }

    public interface OnRetryListener {
        void retry();
    }

    public interface OnFinishListener {
        void finish();
    }
}
