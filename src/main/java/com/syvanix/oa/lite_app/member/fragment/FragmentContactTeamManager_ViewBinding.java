/*
 * Binds the list and refresh-layout fields of FragmentContactTeamManager to views found by id in
 * the given root, and clears them again on unbind. The constructor fails if either view is missing
 * or has the wrong type.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;

public class FragmentContactTeamManager_ViewBinding implements Unbinder {
    private FragmentContactTeamManager target;

    public FragmentContactTeamManager_ViewBinding(FragmentContactTeamManager target, View source) {
        this.target = target;

        target.guanRecy = Utils.findRequiredViewAsType(source, R.id.guan_recy, "field 'guanRecy'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FragmentContactTeamManager target = this.target;
        // unbind works only once, because the target is cleared and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guanRecy = null;
        target.refreshLayout = null;
    }
}
