/*
 * Connects the external-contacts screen's toolbar, search view and list to the views with ids
 * toolbar, mSearchView and rv_data, each required to exist with the given type. The one-argument
 * constructor searches the window's decor view. unbind nulls all three fields and forgets the
 * target, so a second call throws IllegalStateException instead of clearing again.
 */
package com.syvanix.oa.lite_app.member;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class MyCompanyFriendActivity_ViewBinding implements Unbinder {
    private MyCompanyFriendActivity target;

    public MyCompanyFriendActivity_ViewBinding(MyCompanyFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyCompanyFriendActivity_ViewBinding(MyCompanyFriendActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyCompanyFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.searchView = null;
        target.rvData = null;
    }
}
