/*
 * Wires FragmentMailReceive's refresh layout, list and search view to its fields when built, and
 * sets the same three fields back to null on unbind so the fragment no longer holds them.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;

/**
 * Binds the views of FragmentMailReceive to its fields and releases them again.
 */
public class FragmentMailReceive_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which clears it.
     */
    private FragmentMailReceive target;

    public FragmentMailReceive_ViewBinding(FragmentMailReceive target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class; the string names
        // the field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        FragmentMailReceive target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind stops at the check above.
        this.target = null;

        target.refreshLayout = null;
        target.recycleView = null;
        target.mSearchView = null;
    }
}
