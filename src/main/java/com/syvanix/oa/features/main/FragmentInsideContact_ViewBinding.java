package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

/**
 * Binds FragmentInsideContact's view fields by id. unbind() clears them again so the fragment stops
 * holding its views.
 */
public class FragmentInsideContact_ViewBinding implements Unbinder {
  private FragmentInsideContact target;

  public FragmentInsideContact_ViewBinding(FragmentInsideContact target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.atMemberListViews = Utils.findRequiredViewAsType(source, R.id.at_member_list_views, "field 'atMemberListViews'", StickyListHeadersListView.class);
    target.letterHintTvs = Utils.findRequiredViewAsType(source, R.id.letter_hint_tvs, "field 'letterHintTvs'", TextView.class);
    target.sidebars = Utils.findRequiredViewAsType(source, R.id.sidebars, "field 'sidebars'", SideBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.companyLayout = Utils.findRequiredViewAsType(source, R.id.company_layout, "field 'companyLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FragmentInsideContact target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.atMemberListViews = null;
    target.letterHintTvs = null;
    target.sidebars = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.companyLayout = null;
  }
}
