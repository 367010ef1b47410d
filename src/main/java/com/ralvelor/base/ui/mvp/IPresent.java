package com.ralvelor.base.ui.mvp;

/**
 * A presenter that a view is attached to and detached from.
 */
public interface IPresent<V extends IView> {

    void attachV(V view);

    void detachV();

    /**
     * True while no view is attached, i.e. the presenter has room for a view: the base screens
     * attach themselves whenever this is true.
     */
    boolean hasV();
}
