/*
 * Fills ProcessDetailActivity's netErrorView from a view tree when constructed and sets it back to
 * null on unbind. The binding holds the activity only until unbind is called.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessDetailActivity_ViewBinding implements Unbinder {
    private ProcessDetailActivity target;

    public ProcessDetailActivity_ViewBinding(ProcessDetailActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ProcessDetailActivity_ViewBinding(ProcessDetailActivity target, View source) {
        this.target = target;

        target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
    }

    @Override
    public void unbind() {
        ProcessDetailActivity target = this.target;
        // Clearing target first makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.netErrorView = null;
    }
}
