/*
 * Connects FragmentCommunicate's view fields to the views of an inflated layout for ButterKnife.
 * The constructor looks up each id in the source view and assigns it, and unbind later sets the
 * same fields back to null. Each Utils.findRequiredViewAsType lookup throws when the id is missing
 * or the view has another type, so the layout must contain every listed id with a matching view
 * type.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class FragmentCommunicate_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the binding as cleared.
   */
  private FragmentCommunicate target;

  public FragmentCommunicate_ViewBinding(FragmentCommunicate target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    target.callAddressBook = Utils.findRequiredViewAsType(source, R.id.callAddressBook, "field 'callAddressBook'", LinearLayout.class);
    target.commonLayout = Utils.findRequiredViewAsType(source, R.id.common_layout, "field 'commonLayout'", FrameLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'emptyTip'", TextView.class);
    target.emptyTipImage = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyTipImage'", ImageView.class);
    target.communbicateAdd = Utils.findRequiredViewAsType(source, R.id.communbicate_add, "field 'communbicateAdd'", ImageView.class);
    target.adddress = Utils.findRequiredViewAsType(source, R.id.adddress, "field 'adddress'", LinearLayout.class);
    target.team = Utils.findRequiredViewAsType(source, R.id.team, "field 'team'", LinearLayout.class);
    target.buddy = Utils.findRequiredViewAsType(source, R.id.buddy, "field 'buddy'", LinearLayout.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.tvFriendNew = Utils.findRequiredViewAsType(source, R.id.tv_friend_new, "field 'tvFriendNew'", TextView.class);
    // fakeBar is declared as a plain View, so it is looked up without a type check.
    target.fakeBar = Utils.findRequiredView(source, R.id.fakeBar, "field 'fakeBar'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentCommunicate target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding can be cleared only
    // once.
    this.target = null;

    // Every field assigned in the constructor is reset here, so the fragment keeps no views after
    // its view is destroyed.
    target.toolbar = null;
    target.searchTitle = null;
    target.callAddressBook = null;
    target.commonLayout = null;
    target.emptyLayout = null;
    target.emptyTip = null;
    target.emptyTipImage = null;
    target.communbicateAdd = null;
    target.adddress = null;
    target.team = null;
    target.buddy = null;
    target.company = null;
    target.mListView = null;
    target.sidebar = null;
    target.letterHintTv = null;
    target.tvFriendNew = null;
    target.fakeBar = null;
    target.refreshLayout = null;
  }
}
