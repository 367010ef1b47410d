package com.ralvelor.base.view.draghelper;

/**
 * Implemented by a view holder that changes its look while dragged.
 */
public interface OnDragVHListener {

    /**
     * The item was picked up.
     */
    void onItemSelected();

    /**
     * The item was dropped.
     */
    void onItemFinish();
}
