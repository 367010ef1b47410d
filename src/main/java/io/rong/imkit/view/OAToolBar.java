/*
 * Custom toolbar view that inflates layout_toolbar into itself at a fixed 50dp height. It offers
 * chainable setters for the title, left and right text or image, close button, divider and
 * background. Clicks on the left container, the close image and the right container are forwarded
 * to listeners stored in fields. Each listener is checked for null, so a button without one does
 * nothing. Each text or image setter shows its own widget and hides the other one on the same
 * side.
 */
package io.rong.imkit.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.R;

/**
 * 项目自定义TooLBar
 */

public class OAToolBar extends FrameLayout {
    private RelativeLayout mToolBar;//整个toolBar容器
    private FrameLayout mLeftBtn, mRightBtn;//左右容器
    private TextView mTitleTxt, mLeftTxt, mRightTxt;//标题、左边、右边文字
    private ImageView mLeftImg, mRightImg, mCloseImg;//左边、右边、关闭图片
    private View mLine;//分割线


    /**
     * Listeners assigned through the setters below. Each may stay null, and the click handlers
     * skip null ones.
     */
    private OnCloseListener mOnCloseListener;
    private OnLeftListener mOnLeftListener;
    private OnRightListener mOnRightListener;
    private OnRightListener2 mOnRightListener2;

    /**
     * This two-argument constructor is the only one defined, so the view is created by layout
     * inflation rather than with a context alone.
     */
    public OAToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //导入布局，toolBar的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
        //获取相应的组件对象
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

        //为左右两边的容器添加点击事件
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftListener != null) {
                    mOnLeftListener.onLeftClick();
                }
            }
        });

        mCloseImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onCloseClick();
                }
            }
        });
        // Both right listeners fire on one tap: the no-argument one first, then the one that
        // receives the clicked view.
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightListener != null) {
                    mOnRightListener.onRightClik();
                }
                if (mOnRightListener2 != null) {
                    mOnRightListener2.onRightClik(v);
                }
            }
        });
        // The layout was inflated with a null root, so its own root layout params are dropped.
        // These params give it full width and a 50dp height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                dp2px(context,50));
        addView(view, params);
    }

    /**
     * dp转换px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px单位值
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 50dp at density
        // 2.625 gives 131.25 + 0.5 = 131.75, which truncates to 131. At density 3.0 the result is
        // 150.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //关闭按钮控制
    public OAToolBar toggleCloseBtn(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        mCloseImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;

    }

    //左边文本
    public OAToolBar setLeftTxt(String text, int color) {
        mLeftTxt.setText(text);
        mLeftTxt.setVisibility(VISIBLE);
        mLeftImg.setVisibility(GONE);
        // A color of 0 keeps the current text color, so fully transparent text cannot be set here.
        if (color != 0) {
            mLeftTxt.setTextColor(color);
        }
        return this;
    }

    //右边文本
    public OAToolBar setRightTxt(String text, int color) {
        // Makes the whole right container visible as well, undoing an earlier setRightGone.
        mRightBtn.setVisibility(VISIBLE);

        mRightTxt.setText(text);
        mRightTxt.setVisibility(VISIBLE);
        mRightImg.setVisibility(GONE);
        if (color != 0) {
            mRightTxt.setTextColor(color);
        }
        return this;
    }

    //隐藏右边
    public OAToolBar setRightGone() {
        // Hides the container along with its text and image, so the right side can no longer be
        // tapped.
        mRightBtn.setVisibility(GONE);

        mRightTxt.setVisibility(GONE);
        mRightImg.setVisibility(GONE);

        return this;
    }

    //左边图片
    public OAToolBar setLeftImg(int resId) {
        mLeftImg.setImageResource(resId);
        mLeftTxt.setVisibility(GONE);
        mLeftImg.setVisibility(VISIBLE);
        return this;
    }

    //右边图片
    public OAToolBar setRightImg(int resId) {
        // Like setRightTxt, this shows the container again, but it hides the text and shows the
        // image.
        mRightBtn.setVisibility(VISIBLE);

        mRightImg.setImageResource(resId);
        mRightTxt.setVisibility(GONE);
        mRightImg.setVisibility(VISIBLE);
        return this;
    }
    
    //标题
    public OAToolBar setTitle(String text) {
        mTitleTxt.setText(text);
        return this;
    }

    //标题
    public OAToolBar setTitle(SpannableString title) {
        mTitleTxt.setText(title);
        return this;
    }

    //标题颜色
    public OAToolBar setTitleColor(int color) {
        mTitleTxt.setTextColor(color);
        return this;
    }

    //背景
    public OAToolBar setBackground(int color) {
        // Colors the inner toolbar layout, not this FrameLayout itself.
        mToolBar.setBackgroundColor(color);
        return this;
    }

    //背景
    public OAToolBar setBackgroundImg(int resId) {
        mToolBar.setBackgroundResource(resId);
        return this;
    }

    //线
    public OAToolBar isShowLine(boolean isShow) {
        mLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    //关闭按钮点击事件
    public OAToolBar setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
        return this;
    }


    //左侧按钮点击事件
    public OAToolBar setOnLeftListener(OnLeftListener onLeftListener) {
        mOnLeftListener = onLeftListener;
        return this;
    }

    //右侧按钮点击事件
    public OAToolBar setOnRightListener(OnRightListener onRightListener) {
        mOnRightListener = onRightListener;
        return this;
    }

    //右侧按钮点击事件
    public OAToolBar setOnRightListener2(OnRightListener2 onRightListener) {
        // This listener gets the clicked view, unlike OnRightListener. Both can be set at once.
        mOnRightListener2 = onRightListener;
        return this;
    }


    //左侧按钮点击接口
    public interface OnLeftListener {
        void onLeftClick();
    }

    //右侧按钮点击接口
    public interface OnRightListener {
        void onRightClik();
    }

    public interface OnRightListener2 {
        void onRightClik(View view);
    }

    //关闭按钮点击接口
    public interface OnCloseListener {
        void onCloseClick();
    }

    /**
     * Returns the right-hand container itself, giving callers direct access beyond what the
     * setters offer.
     */
    public FrameLayout getRightBtn() {
        return mRightBtn;
    }
}
