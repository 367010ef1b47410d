// Stand-in for the VerificationCodeView library (com.jyn.vcview, not served by any registry here): only the members this app calls.
package com.jyn.vcview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvanix.oa.R;

/**
 * A row of one-digit boxes (vcv_et_number of them, 4 by default). Typing a digit moves on to the
 * next box, delete in an empty box goes back one; the listener hears every change and, once every
 * box holds a digit, the whole code.
 */
public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

    private final EditText[] boxes;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        int number = a.getInteger(R.styleable.vericationCodeView_vcv_et_number, 4);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        boxes = new EditText[number];
        for (int i = 0; i < number; i++) {
            EditText box = new EditText(context);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            box.setLayoutParams(params);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setId(View.generateViewId());
            box.addTextChangedListener(this);
            box.setOnKeyListener(this);
            box.setOnFocusChangeListener(this);
            boxes[i] = box;
            addView(box);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    /**
     * Clears every box and puts the cursor back into the first one.
     */
    public void setEmpty() {
        for (int i = boxes.length - 1; i >= 0; i--) {
            boxes[i].removeTextChangedListener(this);
            boxes[i].setText("");
            boxes[i].addTextChangedListener(this);
        }
        boxes[0].requestFocus();
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onTextChange(this, "");
        }
    }

    /**
     * With focus, the cursor goes to the first empty box (or the last box when all are full).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        EditText target = boxes[boxes.length - 1];
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                target = box;
                break;
            }
        }
        if (target != v) {
            target.requestFocus();
        }
        target.setSelection(target.getText().length());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            for (int i = boxes.length - 1; i > 0; i--) {
                if (boxes[i] == v && boxes[i].getText().length() == 0) {
                    boxes[i - 1].setText("");
                    boxes[i - 1].requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder content = new StringBuilder();
        boolean full = true;
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                full = false;
            }
            content.append(box.getText());
        }
        if (s.length() > 0) {
            for (int i = 0; i < boxes.length - 1; i++) {
                if (boxes[i].getText() == s) {
                    boxes[i + 1].requestFocus();
                    break;
                }
            }
        }
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onTextChange(this, content.toString());
            if (full) {
                onCodeFinishListener.onComplete(this, content.toString());
            }
        }
    }

    public interface OnCodeFinishListener {
        /**
         * Called on every change with the digits typed so far.
         */
        void onTextChange(View view, String content);

        /**
         * Called when every box holds a digit, with the whole code.
         */
        void onComplete(View view, String content);
    }
}
