/*
 * Links each view field of AddressBookActivity to its view in the inflated layout by id, and sets
 * them back to null on unbind. Each lookup goes through findRequiredViewAsType, which gets the
 * field's description for its error message when a view is missing or of the wrong type. The
 * one-argument constructor searches the window's decor view, so it has to run after the content
 * view is set.
 */
package com.syvanix.oa.features.addressbook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class AddressBookActivity_ViewBinding implements Unbinder {
  private AddressBookActivity target;

  public AddressBookActivity_ViewBinding(AddressBookActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AddressBookActivity_ViewBinding(AddressBookActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.myGroup = Utils.findRequiredViewAsType(source, R.id.myGroup, "field 'myGroup'", LinearLayout.class);
    target.myFriend = Utils.findRequiredViewAsType(source, R.id.lv_my_friend, "field 'myFriend'", LinearLayout.class);
    target.groupTitile = Utils.findRequiredViewAsType(source, R.id.groupTitile, "field 'groupTitile'", TextView.class);
    target.tvNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNodataTip'", TextView.class);
    target.selectAllCb = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'selectAllCb'", CheckBox.class);
    target.selectCountTv = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressBookActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind throws instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mSearchView = null;
    target.mListView = null;
    target.letterHintTv = null;
    target.sidebar = null;
    target.myGroup = null;
    target.myFriend = null;
    target.groupTitile = null;
    target.tvNodataTip = null;
    target.selectAllCb = null;
    target.selectCountTv = null;
  }
}
