/*
 * setAdapter wraps the caller's adapter in a SectionAdapter, which builds each row as a SectionRow
 * and shows the header only on a section's first row. The scroll listener installed by the
 * constructor calls updateStickyHeader on every scroll. That method chooses the pinned header view
 * and its vertical offset, and dispatchDraw paints it over the children. A null mStickyHeaderId is
 * the shared signal for "no pinned header": setAdapter, data changes and out-of-range positions
 * set it. While it is null nothing is drawn, and the next update fetches the header view again.
 */
package com.syvanix.oa.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list view whose rows are grouped into sections by a {@link StickyListHeadersAdapter}. The
 * first row of each section carries the section header above it, and the header of the section
 * at the top stays pinned there while its rows scroll under it.
 */
public class StickyListHeadersListView extends ListView {

    /** Told when another section's header becomes the pinned one. */
    public interface OnStickyHeaderChangedListener {
        /**
         * itemPosition is an adapter position, so rows added with addHeaderView are not counted.
         */
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    private StickyListHeadersAdapter mAdapter;
    /**
     * The caller's listener. The overridden setOnScrollListener stores it here instead of
     * replacing the internal listener that keeps the header pinned.
     */
    private OnScrollListener mOnScrollListener;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
    private View mStickyHeader;
    private Long mStickyHeaderId;
    /**
     * Zero or negative: how many pixels the next section's first row pushes the pinned header up.
     */
    private int mStickyOffset;
    private SectionAdapter mSectionAdapter;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super directly, because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mSectionAdapter != null) {
            // Unregistering stops the old adapter's changes from resetting this list's pinned
            // header.
            mSectionAdapter.mDelegate.unregisterDataSetObserver(mSectionAdapter.mObserver);
        }
        mAdapter = adapter;
        // Dropping the old view keeps a header from the previous adapter from being passed to the
        // new one as convertView.
        mStickyHeader = null;
        mStickyHeaderId = null;
        mSectionAdapter = adapter == null ? null : new SectionAdapter(adapter);
        super.setAdapter(mSectionAdapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    /** Picks the header of the row at the top and how far the next section pushes it up. */
    private void updateStickyHeader(int firstVisibleItem) {
        // firstVisibleItem counts the ListView's own header views. For example, with two of them
        // and firstVisibleItem 1, position is -1, so no header is pinned.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || getChildCount() == 0) {
            mStickyHeaderId = null;
            invalidate();
            return;
        }
        long headerId = mAdapter.getHeaderId(position);
        // The Long is unboxed for this comparison, so equal ids compare by value. The header view
        // is fetched again, and the listener told, only when the section changes; the old view is
        // passed in as convertView.
        if (mStickyHeaderId == null || mStickyHeaderId != headerId) {
            mStickyHeaderId = headerId;
            mStickyHeader = mAdapter.getHeaderView(position, mStickyHeader, this);
            measureStickyHeader();
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mStickyHeader, position, headerId);
            }
        }
        mStickyOffset = 0;
        int headerHeight = mStickyHeader.getMeasuredHeight();
        // Child i shows adapter position position+i. The loop starts at 1 because child 0 is in
        // the pinned section, and it stops at the first visible row of another section.
        for (int i = 1; i < getChildCount(); i++) {
            int next = position + i;
            // Children past the adapter's count are footer views, which belong to no section.
            if (next >= mAdapter.getCount()) {
                break;
            }
            if (mAdapter.getHeaderId(next) != headerId) {
                int top = getChildAt(i).getTop();
                // Worked example: with a 60 px header and the next section's row top at 40, the
                // offset is -20. The header then moves up so its bottom meets that row.
                if (top < headerHeight) {
                    mStickyOffset = top - headerHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void measureStickyHeader() {
        // The width excludes padding and is clamped at 0, because getWidth is 0 before the first
        // layout. An unspecified height lets the header take its natural height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The header is never attached to a parent, so it gets bounds here by hand; draw paints
        // within them.
        mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStickyHeader != null && mStickyHeaderId != null) {
            // Measures again when the list's width changed since the last measure, for example
            // after a first measure made at width 0.
            if (mStickyHeader.getMeasuredWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
                measureStickyHeader();
            }
            int saveCount = canvas.save();
            // Drawn after the children, so the header covers the rows scrolling beneath it, placed
            // inside the padding and shifted by the offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mStickyOffset);
            mStickyHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /** Puts each section's header above the first row of that section. */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;
        private final DataSetObserver mObserver;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Clearing the id makes the next scroll fetch a fresh header view for the
                    // changed data.
                    mStickyHeaderId = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mStickyHeaderId = null;
                    notifyDataSetInvalidated();
                }
            };
            mDelegate.registerDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Every row is a SectionRow, but sharing the delegate's view types means a recycled
            // row's item view matches this position's type.
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row hands its old header and item back to the delegate as convertView.
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            // A row starts a section when it is at position 0 or its header id differs from the
            // row before it.
            boolean first = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            // Rows that don't start a section keep the header they already hold, hidden by bind,
            // so it can be reused later.
            View header = first ? mDelegate.getHeaderView(position, row.mHeader, row) : row.mHeader;
            View item = mDelegate.getView(position, row.mItem, row);
            row.bind(header, first, item);
            return row;
        }
    }

    /** A list row: the optional section header over the adapter's own row view. */
    private static class SectionRow extends LinearLayout {
        private View mHeader;
        private View mItem;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(View header, boolean showHeader, View item) {
            // Rebuilds only when a view object changed, so an adapter that reuses its convertView
            // leaves the row's children in place.
            if (header != mHeader || item != mItem) {
                removeAllViews();
                mHeader = header;
                mItem = item;
                if (header != null) {
                    // A view can have only one parent, so a header or item still attached to
                    // another row is taken out first.
                    removeFromParent(header);
                    addView(header, rowParams(header));
                }
                removeFromParent(item);
                addView(item, rowParams(item));
            }
            if (mHeader != null) {
                // GONE rather than INVISIBLE, so a hidden header takes no space in the row.
                mHeader.setVisibility(showHeader ? VISIBLE : GONE);
            }
        }

        /** Full width, keeping the height the view was inflated with. */
        private static LayoutParams rowParams(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The width always fills the row; the height comes from the view's own layout params,
            // or wraps its content if it has none.
            return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private static void removeFromParent(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
