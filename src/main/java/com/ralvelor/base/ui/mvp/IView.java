package com.ralvelor.base.ui.mvp;

/**
 * A screen that owns a presenter of type P.
 */
public interface IView<P> {

    /**
     * Creates this screen's presenter; called once, the first time the presenter is needed.
     */
    P newP();
}
