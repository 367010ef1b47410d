package com.ralvelor.base.view.draghelper;

/**
 * Implemented by an adapter whose items can be dragged to a new place.
 */
public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
