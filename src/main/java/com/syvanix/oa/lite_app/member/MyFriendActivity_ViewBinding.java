/*
 * Binds the eleven views of MyFriendActivity's layout into its package-visible fields and clears
 * them on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument form searches a given root. Each lookup uses a resource id and the field's type,
 * and the lookup throws if the view is absent or is of another type, which leaves the activity
 * with no half-bound fields.
 */
package com.syvanix.oa.lite_app.member;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class MyFriendActivity_ViewBinding implements Unbinder {
  private MyFriendActivity target;

  public MyFriendActivity_ViewBinding(MyFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFriendActivity_ViewBinding(MyFriendActivity target, View source) {
    // The target is stored before the lookups so that unbind can later reach it.
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.tvNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNodataTip'", TextView.class);
    target.rightMyfriend = Utils.findRequiredViewAsType(source, R.id.right_myfriend, "field 'rightMyfriend'", ImageView.class);
    target.myfriendAdd = Utils.findRequiredViewAsType(source, R.id.myfriend_add, "field 'myfriendAdd'", ImageView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", FrameLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    // The toolbar id is cast to RelativeLayout here, and that must match both the field's type and
    // the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target and then nulling it makes unbind run only once; a repeated call throws
    // IllegalStateException.
    MyFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null so that the activity no longer holds its views after
    // unbinding.
    target.searchView = null;
    target.mListView = null;
    target.letterHintTv = null;
    target.sidebar = null;
    target.tvNodataTip = null;
    target.rightMyfriend = null;
    target.myfriendAdd = null;
    target.flContent = null;
    target.emptyLayout = null;
    target.toolbar = null;
    target.refreshLayout = null;
  }
}
