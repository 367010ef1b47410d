// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry here): only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Item that BaseQuickAdapter.expand and collapse show or hide the sub-items of.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth of the item in the tree, 0 for the top level.
     */
    int getLevel();
}
