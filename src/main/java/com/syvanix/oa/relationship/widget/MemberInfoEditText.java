/*
 * Builds the row in code, with a fixed-width grey label followed by a borderless single-line input
 * that takes the rest of the width. The label and hint come from the standard android:text and
 * android:hint attributes in the layout XML. getText and setText go straight to the input.
 */
package com.syvanix.oa.relationship.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a member form: a label on the left (android:text) and an input on the right
 * (android:hint as its hint).
 */
public class MemberInfoEditText extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final EditText mEditText;

    public MemberInfoEditText(Context context) {
        this(context, null);
    }

    public MemberInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The values are read back by their position in ATTRS, so index 0 is text and index 1 is
        // hint. Reordering the array would swap them.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence label = a.getText(0);
        CharSequence hint = a.getText(1);
        a.recycle();

        // This is 15 dp rounded to pixels, 30 px at density 2. The label is then at least 150 px
        // wide (75 dp), which keeps the inputs of stacked rows lined up.
        int padding = (int) (15 * getResources().getDisplayMetrics().density + 0.5f);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setMinWidth(padding * 5);
        labelView.setPadding(padding, 0, padding, 0);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setHint(hint);
        // With no background, the input loses its default underline and padding and sits flush
        // after the label.
        mEditText.setBackground(null);
        mEditText.setSingleLine();
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A width of 0 with weight 1 makes the input fill whatever width the label leaves.
        addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public Editable getText() {
        // This returns the input's own Editable, so changes to it show up in the field.
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }
}
