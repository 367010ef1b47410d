/*
 * Connects CreateTeamActivity's annotated view fields to views found by id, and sets them back to
 * null on unbind. Either constructor looks up every field at once; a missing id or wrong view type
 * fails with an exception right there, not later at first use. unbind may run once per binding
 * object.
 */
package com.syvanix.oa.lite_app.member.fragment;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class CreateTeamActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CreateTeamActivity target;

  public CreateTeamActivity_ViewBinding(CreateTeamActivity target) {
    // Uses the window's decor view as the root, so any id inside the activity's layout can be
    // reached.
    this(target, target.getWindow().getDecorView());
  }

  public CreateTeamActivity_ViewBinding(CreateTeamActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    target.lvSelectAll = Utils.findRequiredViewAsType(source, R.id.lv_select_all, "field 'lvSelectAll'", LinearLayout.class);
    target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'contactListView'", StickyListHeadersListView.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.tvSearchNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvSearchNodataTip'", TextView.class);
    target.yi = Utils.findRequiredViewAsType(source, R.id.yi, "field 'yi'", TextView.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.btnSelectCommit = Utils.findRequiredViewAsType(source, R.id.btn_select_commit, "field 'btnSelectCommit'", Button.class);
    target.myGroup = Utils.findRequiredViewAsType(source, R.id.myGroup, "field 'myGroup'", LinearLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CreateTeamActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the activity holding no view references after unbind.
    target.toolbar = null;
    target.mSearchView = null;
    target.cbSelectAll = null;
    target.lvSelectAll = null;
    target.contactListView = null;
    target.letterHintTv = null;
    target.sidebar = null;
    target.tvSearchNodataTip = null;
    target.yi = null;
    target.tvSelectCount = null;
    target.btnSelectCommit = null;
    target.myGroup = null;
    target.flContent = null;
    target.emptyLayout = null;
  }
}
