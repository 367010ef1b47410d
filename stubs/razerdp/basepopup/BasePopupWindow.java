// Stand-in for the BasePopup library (razerdp.basepopup, not served by any registry here): only the members this app calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup built on {@link PopupWindow}. Subclasses supply the content in onCreateContentView,
 * usually through createPopupById, and may supply show and dismiss animations that run on the
 * content. Behind the content a full-width mask in the background colour is shown (translucent
 * black unless setBackgroundColor changes it; a colour with zero alpha shows no mask). A touch
 * outside the content dismisses the popup unless setOutSideDismiss(false) is set.
 */
public abstract class BasePopupWindow {

    private static final int DEFAULT_BACKGROUND_COLOR = 0x8f000000;

    private final Activity mContext;
    private final PopupWindow mPopupWindow;
    private PopupWindow mMaskWindow;
    private View mContentView;
    private int mWidth;
    private int mHeight;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    private boolean mAlignBackground;
    private int mPopupGravity = Gravity.NO_GRAVITY;
    private int mOffsetY;
    private boolean mOutSideDismiss = true;
    private boolean mDismissing;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        this(context, 0, 0, false);
    }

    /**
     * With delayInit true the content is not created until {@link #delayInit()} is called, so a
     * subclass can set the fields onCreateContentView reads first.
     */
    public BasePopupWindow(Context context, boolean delayInit) {
        this(context, 0, 0, delayInit);
    }

    /**
     * A width or height of 0 takes the size from the content layout's own layout params.
     */
    public BasePopupWindow(Context context, int width, int height, boolean delayInit) {
        mContext = findActivity(context);
        mWidth = width;
        mHeight = height;
        mPopupWindow = new PopupWindow(mContext, null, 0);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor((v, event) -> {
            boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || (event.getAction() == MotionEvent.ACTION_DOWN
                    && (event.getX() < 0 || event.getX() >= v.getWidth()
                    || event.getY() < 0 || event.getY() >= v.getHeight()));
            if (outside && mOutSideDismiss) {
                dismiss();
            }
            return outside;
        });
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(this::onWindowDismissed);
        if (!delayInit) {
            delayInit();
        }
    }

    /**
     * Builds the content view. Only the first call builds it; later calls do nothing.
     */
    public void delayInit() {
        if (mContentView != null) {
            return;
        }
        mContentView = onCreateContentView();
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        if (mWidth == 0) {
            mWidth = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (mHeight == 0) {
            mHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        mShowAnimation = onCreateShowAnimation();
        mDismissAnimation = onCreateDismissAnimation();
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    void setShowAnimation(Animation animation) {
        mShowAnimation = animation;
    }

    void setDismissAnimation(Animation animation) {
        mDismissAnimation = animation;
    }

    /**
     * Inflates a layout for the content, keeping the layout params of its root.
     */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public Activity getContext() {
        return mContext;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * A vertical move measured in heights of the content itself: 1f is one full height below the
     * resting place, 0f the resting place.
     */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Colour of the mask behind the popup; 0 (transparent) shows no mask.
     */
    public BasePopupWindow setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /**
     * With true, a popup shown at an anchor masks only the screen below that anchor.
     */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    /**
     * At an anchor the popup opens below it, and the horizontal part of the gravity picks which
     * edges line up (START by default, END lines up the right edges). Without an anchor the
     * gravity places the popup in the screen (CENTER by default).
     */
    public BasePopupWindow setPopupGravity(int gravity) {
        mPopupGravity = gravity;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    /**
     * With true the popup is resized to stay above the soft keyboard; with false it stays put.
     */
    public BasePopupWindow setAdjustInputMethod(boolean adjust) {
        mPopupWindow.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /**
     * Height of the content, measured if it has not been laid out yet.
     */
    public int getHeight() {
        if (mHeight > 0) {
            return mHeight;
        }
        if (mContentView.getHeight() > 0) {
            return mContentView.getHeight();
        }
        measureContent();
        return mContentView.getMeasuredHeight();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Shows the popup in the screen at the popup gravity.
     */
    public void showPopupWindow() {
        showMask(null);
        int gravity = mPopupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mPopupGravity;
        mPopupWindow.showAtLocation(getDecorView(), gravity, 0, mOffsetY);
        startShowAnimation();
    }

    /**
     * Shows the popup below the anchor.
     */
    public void showPopupWindow(View anchor) {
        showMask(anchor);
        int gravity = mPopupGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        mPopupWindow.showAsDropDown(anchor, 0, mOffsetY, gravity == 0 ? Gravity.START : gravity);
        startShowAnimation();
    }

    /**
     * Shows the popup centred on the screen point (x, y).
     */
    public void showPopupWindow(int x, int y) {
        showMask(null);
        measureContent();
        int width = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int height = getHeight();
        mPopupWindow.showAtLocation(getDecorView(), Gravity.NO_GRAVITY,
                x - width / 2, y - height / 2 + mOffsetY);
        startShowAnimation();
    }

    /**
     * Runs the dismiss animation, if any, and then closes the popup.
     */
    public void dismiss() {
        if (!isShowing() || mDismissing) {
            return;
        }
        if (mDismissAnimation == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        mDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentView.post(mPopupWindow::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(mDismissAnimation);
    }

    private void showMask(View anchor) {
        if (Color.alpha(mBackgroundColor) == 0) {
            return;
        }
        View decorView = getDecorView();
        int top = 0;
        if (mAlignBackground && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            top = location[1] + anchor.getHeight();
        }
        View mask = new View(mContext);
        mask.setBackgroundColor(mBackgroundColor);
        mask.setOnClickListener(v -> {
            if (mOutSideDismiss) {
                dismiss();
            }
        });
        mMaskWindow = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT,
                decorView.getHeight() - top);
        mMaskWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, top);
    }

    private void startShowAnimation() {
        if (mShowAnimation != null) {
            mContentView.startAnimation(mShowAnimation);
        }
    }

    private void onWindowDismissed() {
        mDismissing = false;
        if (mMaskWindow != null) {
            mMaskWindow.dismiss();
            mMaskWindow = null;
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private void measureContent() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(spec, spec);
    }

    private View getDecorView() {
        return mContext.getWindow().getDecorView();
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Called once the popup has closed, however it was closed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
