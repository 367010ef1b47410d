/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout from a root view passed in by the
 * caller, and nulls both on unbind. There is no one-argument form, so the fragment must supply its
 * own inflated view.
 */
package com.syvanix.oa.features.work.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessListFragment_ViewBinding implements Unbinder {
    private ProcessListFragment target;

    /**
     * A fragment has no window of its own, so source must be the fragment's inflated root view.
     */
    public ProcessListFragment_ViewBinding(ProcessListFragment target, View source) {
        this.target = target;

        target.rvProcess = Utils.findRequiredViewAsType(source, R.id.rv_process, "field 'rvProcess'", RecyclerView.class);
        // Throws if srl_process is missing or is not a SwipeRefreshLayout.
        target.srlProcess = Utils.findRequiredViewAsType(source, R.id.srl_process, "field 'srlProcess'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ProcessListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw.
        this.target = null;

        target.rvProcess = null;
        target.srlProcess = null;
    }
}
