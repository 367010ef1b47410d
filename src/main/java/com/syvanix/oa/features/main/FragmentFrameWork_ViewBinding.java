package com.syvanix.oa.features.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;

/**
 * Binds FragmentFrameWork's view fields by id. unbind() clears them again so the fragment stops
 * holding its views.
 */
public class FragmentFrameWork_ViewBinding implements Unbinder {
  private FragmentFrameWork target;

  public FragmentFrameWork_ViewBinding(FragmentFrameWork target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentFrameWork target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMember = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
