/*
 * Wires FragmentMailSend's refresh layout and list to its fields and clears both on unbind; here
 * the refresh layout is the support-library SwipeRefreshLayout, not a SmartRefreshLayout.
 */
package com.syvanix.oa.features.mail;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

/**
 * Binds the views of FragmentMailSend to its fields and releases them again.
 */
public class FragmentMailSend_ViewBinding implements Unbinder {
    private FragmentMailSend target;

    public FragmentMailSend_ViewBinding(FragmentMailSend target, View source) {
        this.target = target;

        // The view under R.id.refreshLayout must be a SwipeRefreshLayout in this layout, or the
        // checked lookup throws.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentMailSend target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recycleView = null;
    }
}
