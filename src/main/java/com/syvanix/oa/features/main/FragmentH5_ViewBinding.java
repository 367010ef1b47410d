/*
 * Binds FragmentH5's toolbar, back-button container and no-network view by id. unbind() clears
 * those three fields so the fragment stops holding its views; bind once and unbind once.
 */
package com.syvanix.oa.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class FragmentH5_ViewBinding implements Unbinder {
    private FragmentH5 target;

    /**
     * Lint checks that this constructor runs on the main thread, where views must be touched.
     */
    @UiThread
    public FragmentH5_ViewBinding(FragmentH5 target, View source) {
        this.target = target;

        target.mOAToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mOAToolBar'", OAToolBar.class);
        target.backFragment = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'backFragment'", FrameLayout.class);
        // The lookup is untyped, so any view with this id is accepted and no cast can fail here.
        target.noNetView = Utils.findRequiredView(source, R.id.net_error_view, "field 'noNetView'");
    }

    /**
     * A subclass that overrides unbind must call super so these fields are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        FragmentH5 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOAToolBar = null;
        target.backFragment = null;
        target.noNetView = null;
    }
}
