// Stand-in for the loopeer CardStackView library (not served by any registry here): only the members this app calls.
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards. Collapsed, each card overlaps the one above it so only its header strip
 * (60 dp) shows. Clicking a card (performItemClick) brings it to the top in
 * full and keeps the others stacked under it; clicking it again collapses the stack. The holders
 * are told through onAnimationStateChange (START when moving, END when done) and onItemExpand.
 */
public class CardStackView extends ViewGroup {

    public static final int ANIMATION_STATE_START = 0;
    public static final int ANIMATION_STATE_END = 1;
    public static final int ANIMATION_STATE_CANCEL = 2;

    private static final int DEFAULT_OVERLAP_GAPS_DP = 60;

    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    private int selectPosition = -1;
    private int overlapGaps;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlapGaps = (int) (DEFAULT_OVERLAP_GAPS_DP * context.getResources().getDisplayMetrics().density);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.stackView = this;
        refreshView();
    }

    @SuppressWarnings("unchecked")
    private void refreshView() {
        removeAllViews();
        holders.clear();
        selectPosition = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.createView(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.bindViewHolder(holder, i);
            holder.onItemExpand(false);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    /**
     * Selects the holder's card, or collapses the stack when it is already selected.
     */
    public void performItemClick(ViewHolder viewHolder) {
        int position = holders.indexOf(viewHolder);
        if (position < 0) {
            return;
        }
        int old = selectPosition;
        selectPosition = old == position ? -1 : position;
        for (ViewHolder holder : holders) {
            boolean willBeSelect = holder.position == selectPosition;
            if (willBeSelect || holder.position == old) {
                holder.onAnimationStateChange(ANIMATION_STATE_START, willBeSelect);
            }
        }
        requestLayout();
        for (ViewHolder holder : holders) {
            boolean isSelect = holder.position == selectPosition;
            if (isSelect || holder.position == old) {
                holder.onAnimationStateChange(ANIMATION_STATE_END, isSelect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        for (int i = 0; i < holders.size(); i++) {
            height = Math.max(height, topOf(i) + holders.get(i).itemView.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Collapsed: card i starts i gaps down. With a selection: that card first in full, the others
     * stacked after it in their order.
     */
    private int topOf(int position) {
        if (selectPosition == -1) {
            return position * overlapGaps;
        }
        if (position == selectPosition) {
            return 0;
        }
        int index = position < selectPosition ? position : position - 1;
        return holders.get(selectPosition).itemView.getMeasuredHeight() + index * overlapGaps;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            int top = getPaddingTop() + topOf(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * The selected card is drawn last, above the others.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (selectPosition == -1 || selectPosition >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selectPosition;
        }
        return i < selectPosition ? i : i + 1;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        CardStackView stackView;

        VH createView(ViewGroup parent, int viewType) {
            return onCreateView(parent, viewType);
        }

        protected abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            if (stackView != null) {
                stackView.refreshView();
            }
        }
    }

    public abstract static class ViewHolder {

        public View itemView;
        int position;

        public ViewHolder(View view) {
            itemView = view;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public abstract void onItemExpand(boolean b);

        protected void onAnimationStateChange(int state, boolean willBeSelect) {
        }
    }
}
