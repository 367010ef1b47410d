// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry here): only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * Item of a BaseMultiItemQuickAdapter; its item type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
