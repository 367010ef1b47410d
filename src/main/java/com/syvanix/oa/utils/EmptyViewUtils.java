package com.syvanix.oa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;

/**
 * The placeholder shown in place of an empty or failed list: a picture, a title, a hint and up to
 * two buttons.
 */
public class EmptyViewUtils {

    private final View mEmptyView;
    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mDesc;
    private final TextView mFirstBtn;
    private final TextView mSecondBtn;

    /**
     * @param parent the view group the placeholder is laid out for; it is not attached to it
     */
    public EmptyViewUtils(Context context, ViewGroup parent) {
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, parent, false);
        mImage = mEmptyView.findViewById(R.id.iv_empty_image);
        mTitle = mEmptyView.findViewById(R.id.tv_empty_title);
        mDesc = mEmptyView.findViewById(R.id.tv_empty_desc);
        mFirstBtn = mEmptyView.findViewById(R.id.tv_empty_first_btn);
        mSecondBtn = mEmptyView.findViewById(R.id.tv_empty_second_btn);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void hide() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder. An empty text hides its view, so a button with no text is not shown.
     */
    public void show(int imageRes, String title, String desc, String firstBtnText, String secondBtnText,
                     View.OnClickListener firstListener, View.OnClickListener secondListener) {
        mImage.setImageResource(imageRes);
        setText(mTitle, title);
        setText(mDesc, desc);
        setText(mFirstBtn, firstBtnText);
        setText(mSecondBtn, secondBtnText);
        mFirstBtn.setOnClickListener(firstListener);
        mSecondBtn.setOnClickListener(secondListener);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
