/*
 * Circles are created by a runnable that reposts itself; start() begins it and detaching stops it.
 * Each Circle only records its creation time, and onDraw derives its radius and alpha from the
 * time elapsed. onDraw also drops circles whose age has reached the duration and keeps requesting
 * a redraw every 10 ms while circles remain or the view is running. The paint's alpha is shared:
 * each circle lowers it for its own draw, and onDraw restores the base value afterwards.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple view: circles in one colour spread from the centre, growing from the initial to the
 * maximum radius while fading out; a new circle starts every speed milliseconds once start() is
 * called.
 */
public class WaveView extends View {

    private float mInitialRadius;
    private float mMaxRadius;
    /**
     * Life of one circle in ms.
     */
    private long mDuration = 2000;
    /**
     * Time between two new circles in ms.
     */
    private int mSpeed = 500;
    /**
     * Set by start() and cleared on detach. The runnable stops reposting once it is false, and the
     * redraw loop stops when no circles are left either.
     */
    private boolean mIsRunning;
    /**
     * Time of the last added circle. newCircle skips any request that comes less than mSpeed ms
     * after it.
     */
    private long mLastCreateTime;
    private final List<Circle> mCircleList = new ArrayList<>();
    private final Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs synchronously, so the first circle appears at once and the next one is posted
            // mSpeed ms later.
            mCreateCircle.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Base alpha from the colour given to setColor. Each circle scales it down, which is why
        // it is restored after the loop.
        int baseAlpha = mPaint.getAlpha();
        Iterator<Circle> iterator = mCircleList.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float radius = circle.getCurrentRadius();
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha(baseAlpha));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
            } else {
                iterator.remove();
            }
        }
        mPaint.setAlpha(baseAlpha);
        // The innermost solid circle stays in place.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mInitialRadius, mPaint);
        if (mCircleList.size() > 0 || mIsRunning) {
            // Keeps animating at about 10 ms per frame. After detach, redraws stop once the last
            // circle has expired.
            postInvalidateDelayed(10);
        }
    }

    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastCreateTime < mSpeed) {
            return;
        }
        mCircleList.add(new Circle());
        invalidate();
        mLastCreateTime = currentTime;
    }

    private class Circle {
        private final long mCreateTime = System.currentTimeMillis();

        int getAlpha(int baseAlpha) {
            // Fraction of the way from the initial to the maximum radius, clamped to 0..1.
            // Example: base alpha 255 and a radius halfway out gives 255 × 0.5 = 127.5, truncated
            // to 127.
            float percent = (getCurrentRadius() - mInitialRadius) / (mMaxRadius - mInitialRadius);
            return (int) (baseAlpha * (1 - Math.min(1f, Math.max(0f, percent))));
        }

        float getCurrentRadius() {
            // Elapsed time as a fraction of the duration. The linear interpolator returns it
            // unchanged, so after 1000 of 2000 ms the radius is halfway between initial and max.
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }
    }
}
