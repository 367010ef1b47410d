package com.syvanix.oa.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content popup built from a layout. The builder hands the inflated view to a
 * ViewInterface so the caller can set up its children before it shows.
 */
public class CommonPopupWindow extends PopupWindow {

    /** Receives the inflated popup view to set up its children. */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        private ViewInterface mViewInterface;
        private boolean mOutsideTouchable = true;

        public Builder(Context context) {
            mContext = context;
        }

        /** The layout of the popup. */
        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mViewInterface = listener;
            return this;
        }

        /** Whether a touch outside the popup closes it. */
        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            if (mViewInterface != null) {
                mViewInterface.getChildView(view, mLayoutResId);
            }
            CommonPopupWindow window = new CommonPopupWindow(view);
            window.setOutsideTouchable(mOutsideTouchable);
            return window;
        }
    }
}
