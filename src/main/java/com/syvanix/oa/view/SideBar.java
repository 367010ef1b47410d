/*
 * Holds the letters shown, the highlighted index, the hint view and the listener. Rows are always
 * one 27th of the height and the shown letters are centered vertically as a block; drawing and
 * touch handling compute this same layout, so the touched row matches the drawn letter. Touch sets
 * the highlight and reports it, while update sets it from a header view without reporting.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The letter index at the side of a contact list. Touching or sliding over it reports the letter
 * under the finger and shows it in the hint text view; the letter of the list's current section
 * is drawn highlighted.
 */
public class SideBar extends View {

    /** Receives the letter under the finger. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Its length fixes the row height even when fewer letters are shown.
     */
    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] mLetters = DEFAULT_LETTERS;
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The view that shows the touched letter big in the middle of the screen. */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** Shows only the given letters, those of the list's sections; null shows none. */
    public void updateLetter(String[] letters) {
        // The old index may not fit the new letters, so the highlight is reset.
        mLetters = letters == null ? new String[0] : letters;
        mChoose = -1;
        requestLayout();
        invalidate();
    }

    /** Highlights the letter shown by a section header view of the list. */
    public void update(View header) {
        // The first TextView found in the header is taken as its letter; a letter not in mLetters
        // leaves the highlight as it was.
        TextView textView = findTextView(header);
        if (textView == null) {
            return;
        }
        String letter = textView.getText().toString();
        for (int i = 0; i < mLetters.length; i++) {
            if (mLetters[i].equals(letter)) {
                if (mChoose != i) {
                    mChoose = i;
                    invalidate();
                }
                return;
            }
        }
    }

    /**
     * Depth-first search: the view itself, then each child in order.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        int width = getWidth();
        // Example: height 540 gives rows of 20; with 5 letters the block is 100 high and starts at
        // top 220.
        float singleHeight = (float) getHeight() / DEFAULT_LETTERS.length;
        float top = (getHeight() - singleHeight * mLetters.length) / 2;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#1E6FD9") : Color.parseColor("#666666"));
            mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - mPaint.measureText(mLetters[i]) / 2;
            // y is the baseline, at the bottom of row i.
            float y = top + singleHeight * i + singleHeight;
            canvas.drawText(mLetters[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters the event is not consumed and passes on.
        if (mLetters.length == 0) {
            return false;
        }
        float singleHeight = (float) getHeight() / DEFAULT_LETTERS.length;
        float top = (getHeight() - singleHeight * mLetters.length) / 2;
        // Inverts the draw layout: with top 220 and rows of 20, y 250 gives (250 - 220) / 20 =
        // 1.5, index 1.
        int index = (int) ((event.getY() - top) / singleHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            // Down and move tint the bar and report the letter.
            default:
                setBackgroundColor(Color.parseColor("#1A000000"));
                // A move reports only when the row changes; a down reports even the current letter
                // again.
                if (index >= 0 && index < mLetters.length
                        && (index != mChoose || event.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mLetters[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(mLetters[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    mChoose = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed while letters exist, so the bar keeps the whole gesture.
        return true;
    }
}
