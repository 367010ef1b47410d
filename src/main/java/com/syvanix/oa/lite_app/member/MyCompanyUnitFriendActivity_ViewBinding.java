/*
 * Binds the seven views of MyCompanyUnitFriendActivity's layout into its package-visible fields
 * and clears them on unbind. The one-argument constructor uses the window's decor view as the
 * search root, so the activity's content must already be set. Each lookup goes by resource id and
 * casts to the field's type, and the lookup throws if the view is missing or of another type.
 */
package com.syvanix.oa.lite_app.member;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class MyCompanyUnitFriendActivity_ViewBinding implements Unbinder {
  private MyCompanyUnitFriendActivity target;

  public MyCompanyUnitFriendActivity_ViewBinding(MyCompanyUnitFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCompanyUnitFriendActivity_ViewBinding(MyCompanyUnitFriendActivity target,
      View source) {
    // The target is stored first so that unbind can later reach the same activity.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target and then nulling it makes unbind run only once; a second call throws
    // IllegalStateException.
    MyCompanyUnitFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views after unbinding.
    target.toolbar = null;
    target.searchView = null;
    target.mListView = null;
    target.sidebar = null;
    target.letterHintTv = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
