/*
 * Connects nine fields of AddFriendByContactActivity (toolbar, sticky list, letter hint, sidebar,
 * select-all box, count text, search view, no-result tip and select-all row) to their layout views
 * by id, and clears them on unbind. Each instance serves one activity and can be unbound once.
 */
package com.syvanix.oa.relationship.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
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

public class AddFriendByContactActivity_ViewBinding implements Unbinder {
    private AddFriendByContactActivity target;

    @UiThread
    public AddFriendByContactActivity_ViewBinding(AddFriendByContactActivity target) {
        // Searches the whole window by starting from the activity's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddFriendByContactActivity_ViewBinding(AddFriendByContactActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when a view is missing or has the wrong type, so every id
        // below must exist in the layout with the type given.
        target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'mListView'", StickyListHeadersListView.class);
        target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'checkBoxAll'", CheckBox.class);
        target.selectCountTv = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCountTv'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
        target.tvNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNodataTip'", TextView.class);
        target.selectAllLv = Utils.findRequiredViewAsType(source, R.id.lv_select_all, "field 'selectAllLv'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendByContactActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity stops holding its
        // views; a field added to one list must be added to the other.
        target.oaToolBar = null;
        target.mListView = null;
        target.letterHintTv = null;
        target.sidebar = null;
        target.checkBoxAll = null;
        target.selectCountTv = null;
        target.searchView = null;
        target.tvNodataTip = null;
        target.selectAllLv = null;
    }
}
