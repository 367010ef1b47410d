// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry here): only the members this app calls.
package com.chad.library.adapter.base;

import java.util.List;

/**
 * BaseQuickAdapter whose rows the real library lets the user drag and swipe; this app turns
 * neither on, so it behaves as BaseQuickAdapter.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
