package com.syvanix.oa.features.mailnew.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for mail bodies that reports, on each touch, whether one finger or several are down,
 * so the page holding it can decide who scrolls: the outer scroll view or the (zoomed) WebView.
 */
public class MailWebView extends WebView {

    private ITouch iTouch;

    public MailWebView(Context context) {
        super(context);
    }

    public MailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setITouch(ITouch iTouch) {
        this.iTouch = iTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (iTouch != null) {
            if (event.getPointerCount() > 1) {
                iTouch.onTouchPointerMult();
            } else {
                iTouch.onTouchPointerSingle();
            }
        }
        return super.onTouchEvent(event);
    }

    public interface ITouch {
        /**
         * One finger on the view.
         */
        void onTouchPointerSingle();

        /**
         * Two or more fingers on the view (pinch zoom).
         */
        void onTouchPointerMult();
    }
}
