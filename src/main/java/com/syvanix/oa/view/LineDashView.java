/*
 * Draws one dashed or solid line from the view's top-left corner, either across its width or down
 * its height. Colour, gap, dash length and orientation come from the LineDashView styleable. The
 * Paint is set up once in the constructor, onMeasure sets the stroke width, and onDraw rebuilds
 * the path on each draw.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.syvanix.oa.R;

public class LineDashView extends View {
    private Paint mPaint;
    private Path mPath;

    private int width;
    private int height;

    // 默认是水平方向
    private float orientation = 0;

    public LineDashView(Context context) {
        this(context, null);
    }

    public LineDashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 当使用在xml中的时候 调用此构造函数
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr 样式
     */
    public LineDashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes below are read by index: 0 colour, 1 gap, 2 dash length, 3 orientation.
        // These indexes must match the order in the styleable declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineDashView, defStyleAttr, 0);

        // 间距
        float mDashSpace = typedArray.getDimension(1, 0);
        // 长度
        float mDashLength = typedArray.getDimension(2, 0);
        // 虚线条目的方向
        orientation = typedArray.getInt(3, 0);

        ColorStateList mDashLineColor = typedArray.getColorStateList(0);

        //记得跟styleable回收
        typedArray.recycle();

        // With no colour attribute, the line is opaque white.
        if (mDashLineColor == null) {
            mDashLineColor = ColorStateList.valueOf(0xffffffff);
        }

        // The colour is resolved once, for the drawable state at construction time, so later state
        // changes do not recolour the line.
        int mCurrentColor = mDashLineColor.getColorForState(getDrawableState(), 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mCurrentColor);
        mPaint.setStyle(Paint.Style.STROKE);

        PathEffect mEffect = null;

        // A dash length of 0 leaves the path effect null, which draws a solid line; for example,
        // length 10 with gap 5 draws 10 on, 5 off.
        if (mDashLength > 0) {
            // 实例化虚线路径
            mEffect = new DashPathEffect(new float[]{mDashLength, mDashSpace}, 0);
        }

        // 设置虚线效果
        mPaint.setPathEffect(mEffect);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The stroke width equals the measured width. Strokes are centred on the path, so a
        // vertical line at x=0 in a 4 px wide view covers only the left 2 px.
        mPaint.setStrokeWidth(width);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // Orientation values other than 0 and 1 leave the path empty, so nothing is drawn.
        if (orientation == 0) {
            mPath.moveTo(0, 0);
            // 设置终点坐标
            mPath.lineTo(width, 0);

        } else if (orientation == 1) {
            mPath.moveTo(0, 0);
            // 设置终点坐标
            mPath.lineTo(0, height);

        }

        // 根据路径画线
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Replaces the attribute colour. postInvalidate lets this be called from a non-UI thread.
     */
    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
        postInvalidate();
    }

}
