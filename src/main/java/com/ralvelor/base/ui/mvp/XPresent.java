package com.ralvelor.base.ui.mvp;

import java.lang.ref.WeakReference;

/**
 * Base presenter. The view is held weakly and getV() returns null once it is detached, so
 * callbacks that finish after the screen has gone check getV() for null.
 */
public class XPresent<V extends IView> implements IPresent<V> {
    private WeakReference<V> v;

    @Override
    public void attachV(V view) {
        v = new WeakReference<>(view);
    }

    @Override
    public void detachV() {
        if (v != null) {
            v.clear();
            v = null;
        }
    }

    @Override
    public boolean hasV() {
        return v == null || v.get() == null;
    }

    protected V getV() {
        return v == null ? null : v.get();
    }
}
