package com.syvanix.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves mostly horizontal drags to its children, so horizontally scrolling
 * content (an attachment row, a wide mail body) inside it can still be swiped sideways.
 */
public class ScrollViewNestedHorizontalChild extends ScrollView {
    private float mDownX;

    private float mDownY;

    public ScrollViewNestedHorizontalChild(Context context) {
        super(context);
    }

    public ScrollViewNestedHorizontalChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNestedHorizontalChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
