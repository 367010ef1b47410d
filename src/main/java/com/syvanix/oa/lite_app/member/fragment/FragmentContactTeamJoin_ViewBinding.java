/*
 * Connects FragmentContactTeamJoin's list and refresh layout to views found by id under the given
 * root. Both lookups run at once and fail with an exception if a view is missing or of the wrong
 * type. unbind sets both fields back to null.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;

public class FragmentContactTeamJoin_ViewBinding implements Unbinder {
  private FragmentContactTeamJoin target;

  public FragmentContactTeamJoin_ViewBinding(FragmentContactTeamJoin target, View source) {
    this.target = target;

    target.jojneRecy = Utils.findRequiredViewAsType(source, R.id.jojne_recy, "field 'jojneRecy'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentContactTeamJoin target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jojneRecy = null;
    target.refreshLayout = null;
  }
}
