/*
 * Custom title bar that inflates layout_toolbar and adds it as its only child, 50 dp high. Setters
 * change text, images, colours and visibility and return this so calls can be chained. Clicks on
 * the left container, the close image and the right container are forwarded to optional listener
 * interfaces, and clicks do nothing while no listener is set.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ljy.devring.util.DensityUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.ImageUtils;

public class OAToolBar extends FrameLayout {

    /**
     * 完整的toolbar
     */
    private RelativeLayout mToolBar;
    /**
     * 返回按钮的父容器
     */
    private FrameLayout mLeftBtn;
    /**
     * 右面按钮的父容器
     */
    private FrameLayout mRightBtn;
    /**
     * 中间标题
     */
    private TextView mTitleTxt;
    /**
     * 左面文字按钮
     */
    private TextView mLeftTxt;
    /**
     * 右面文字按钮
     */
    private TextView mRightTxt;
    /**
     * 左面关闭按钮
     */
    private ImageView mCloseImg;
    /**
     * 左面图片
     */
    private ImageView mLeftImg;
    /**
     * 右面图片
     */
    private ImageView mRightImg;
    /**
     * 分割线
     */
    private View mLine;

    private OnLeftListener mOnLeftListener;
    private OnRightListener mOnRightListener;
    private OnRightListener2 mOnRightListener2;
    private OnCloseListener mOnCloseListener;

    public interface OnLeftListener {
        public void onLeftClick();
    }

    public interface OnRightListener {
        public void onRightClik();
    }

    public interface OnRightListener2 {
        public void onRightClik(View v);
    }

    public interface OnCloseListener {
        public void  onCloseClick();
    }

    public OAToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with a null root, so the XML root's own layout params are ignored
        // and the params built below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
        mToolBar = view.findViewById(R.id.toolbar);
        mLeftBtn = view.findViewById(R.id.leftBtn);
        mRightBtn = view.findViewById(R.id.rightBtn);
        mLeftTxt = view.findViewById(R.id.leftTxt);
        mRightTxt = view.findViewById(R.id.rightTxt);
        mLeftImg = view.findViewById(R.id.leftImage);
        mCloseImg = view.findViewById(R.id.closeBtn);
        mRightImg = view.findViewById(R.id.rightImage);
        mTitleTxt = view.findViewById(R.id.title);
        mLine = view.findViewById(R.id.line);
        // 左面按钮 监听
        mLeftBtn.setOnClickListener(v -> {
            if (null != mOnLeftListener) {
                mOnLeftListener.onLeftClick();
            }
        });
        // 关闭按钮
        mCloseImg.setOnClickListener(v -> {
            if (null !=mOnCloseListener) {
                mOnCloseListener.onCloseClick();
            }
        });
        // 右面按钮的监听
        mRightBtn.setOnClickListener(v -> {
            if (null != mOnRightListener) {
                mOnRightListener.onRightClik();
            }
            if (null != mOnRightListener2) {
                mOnRightListener2.onRightClik(v);
            }
        });
        // The height is always 50 dp converted to px, whatever the XML height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50));
        addView(view, params);
    }

    public OAToolBar toggleCloseBtn(boolean isShow) {
        mCloseImg.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    /**
     * Text and image on the left are mutually exclusive. A colour of 0 keeps the current text
     * colour, so fully transparent text cannot be set through this method.
     */
    public OAToolBar setLeftTxt(String txt, int leftColor) {
        mLeftTxt.setText(txt);
        mLeftTxt.setVisibility(VISIBLE);
        mLeftImg.setVisibility(GONE);
        if (leftColor != 0) {
            mLeftTxt.setTextColor(leftColor);
        }
        return this;
    }

    /**
     * Makes the right container visible and switches it to text. As on the left, a colour of 0
     * means leave the colour unchanged.
     */
    public OAToolBar setRightTxt(String txt, int rightColor) {
        mRightBtn.setVisibility(VISIBLE);
        mRightTxt.setText(txt);
        mRightTxt.setVisibility(VISIBLE);
        mRightImg.setVisibility(GONE);
        if (rightColor != 0) {
            mRightTxt.setTextColor(rightColor);
        }
        return this;
    }

    /**
     * Hiding the container also stops its clicks from reaching the right listeners.
     */
    public OAToolBar setRightGone() {
        mRightBtn.setVisibility(GONE);
        mRightTxt.setVisibility(GONE);
        mRightImg.setVisibility(GONE);
       return this;
    }

    public OAToolBar setLeftImg(int leftImage) {
        mLeftImg.setImageResource(leftImage);
        mLeftTxt.setVisibility(GONE);
        mLeftImg.setVisibility(VISIBLE);
        return this;
    }

    public OAToolBar setRightImg(int rightImage) {
        mRightBtn.setVisibility(VISIBLE);
        mRightImg.setImageResource(rightImage);
        mRightTxt.setVisibility(GONE);
        mRightImg.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Same as the resource overload, but the image is loaded from a string source through
     * ImageUtils.displayImage.
     */
    public OAToolBar setRightImg(String rightImage) {
        mRightBtn.setVisibility(VISIBLE);
        ImageUtils.displayImage(mRightImg, rightImage);
        mRightTxt.setVisibility(GONE);
        mRightImg.setVisibility(VISIBLE);
        return this;
    }

    public OAToolBar setTitle(String title) {
        mTitleTxt.setText(title);
        return this;
    }

    public OAToolBar setTitle(SpannableString title) {
        mTitleTxt.setText(title);
        return this;
    }

    public OAToolBar setTitleColor(int titleColor) {
        mTitleTxt.setTextColor(titleColor);
        return this;
    }


    /**
     * This overload takes a colour int, unlike View.setBackground(Drawable), and colours only the
     * inner toolbar layout, not this FrameLayout.
     */
    public OAToolBar setBackground(int backgroundColor) {
        mToolBar.setBackgroundColor(backgroundColor);
        return this;
    }

    public OAToolBar setBackgroundImg(int backgroundImage) {
        mToolBar.setBackgroundResource(backgroundImage);
        return this;
    }

    public OAToolBar isShowLine(boolean isShow) {
        mLine.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public OAToolBar setOnCloseListener(OnCloseListener listener) {
        this.mOnCloseListener = listener;
        return this;
    }

    public OAToolBar setOnLeftListener(OnLeftListener listener) {
        this.mOnLeftListener = listener;
        return this;
    }

    public OAToolBar setOnRightListener(OnRightListener listener) {
        this.mOnRightListener = listener;
        return this;
    }

    public OAToolBar setOnRightListener2(OnRightListener2 listener) {
        this.mOnRightListener2 = listener;
        return this;
    }

    /**
     * Returns the same container that OnRightListener2 receives as its view.
     */
    public FrameLayout getRightBtn() {
        return mRightBtn;
    }
}
