// Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv, not served by any registry here): only the members this app calls.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of an IndexableLayout: a title row for each index letter and a content row
 * for each item.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private Runnable mOnDataChangedListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Replaces the items; null counts as no items. The list itself is not reordered, the layout
     * sorts a copy.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<>();
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.run();
        }
    }

    /**
     * The items last given to setDatas, in their original order.
     */
    public List<T> getItems() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void setOnDataChangedListener(Runnable listener) {
        mOnDataChangedListener = listener;
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition position of the item in the list given to setDatas
         * @param currentPosition  position of its row in the shown list, titles included
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
