/*
 * Reserves space below list items and paints a divider drawable into that space. getItemOffsets
 * and onDraw both ask hasDivider, so a gap is reserved exactly where a divider is drawn. Instances
 * come only from Builder, whose values are copied once into the fields at build time.
 */
package com.ralvelor.base.view.recyclerDivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal divider of a given height under every item of a vertical list except the
 * last, inset by left and right margins. A VisibilityProvider can hide single dividers.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;

    private int mSize;

    private int mLeftMargin;

    private int mRightMargin;

    private VisibilityProvider mVisibilityProvider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mDrawable = builder.drawable;
        mSize = builder.size;
        mLeftMargin = builder.leftMargin;
        mRightMargin = builder.rightMargin;
        mVisibilityProvider = builder.visibilityProvider;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        // The last adapter item gets no divider: with 5 items, positions 0 to 3 get one and
        // position 4 does not. A view with NO_POSITION is skipped too.
        if (position == RecyclerView.NO_POSITION || position >= parent.getAdapter().getItemCount() - 1) {
            return false;
        }
        // With no provider every remaining item has a divider; the provider can only hide
        // dividers, not add one to the last item.
        return mVisibilityProvider == null || !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom edge is offset, by mSize pixels, which opens the gap that onDraw paints
        // into.
        outRect.set(0, 0, 0, hasDivider(position, parent) ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal bounds are the same for every divider. Example: width 1080, no padding
        // and margins of 32 give left 32 and right 1048.
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin; adding translationY keeps
            // it attached to the child while the child animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDrawable.setBounds(left, top, right, top + mSize);
            mDrawable.draw(c);
        }
    }

    /**
     * Decides per item whether its divider is hidden.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public static class Builder {
        private Context context;

        /**
         * Replaced by color, colorResId or drawable; whichever of these is called last wins.
         */
        private Drawable drawable = new ColorDrawable(0xffe5e5e5);

        /**
         * Height in pixels used when size is never called.
         */
        private int size = 2;

        private int leftMargin;

        private int rightMargin;

        private VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Divider height in pixels.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.drawable = new ColorDrawable(color);
            return this;
        }

        public Builder colorResId(int colorResId) {
            // Resolves the resource with the context passed to the constructor, then goes through
            // color.
            return color(ContextCompat.getColor(context, colorResId));
        }

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        /**
         * The same inset on both sides, in pixels.
         */
        public Builder margin(int margin) {
            return margin(margin, margin);
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
