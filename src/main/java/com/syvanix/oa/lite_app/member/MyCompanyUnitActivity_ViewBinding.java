/*
 * Binds the three views of MyCompanyUnitActivity's layout (toolbar, search box and list) into the
 * activity's fields, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view. The two-argument constructor searches a given root, and a required view
 * that is missing or of another type makes it throw.
 */
package com.syvanix.oa.lite_app.member;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class MyCompanyUnitActivity_ViewBinding implements Unbinder {
  private MyCompanyUnitActivity target;

  public MyCompanyUnitActivity_ViewBinding(MyCompanyUnitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCompanyUnitActivity_ViewBinding(MyCompanyUnitActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields are, so a second unbind fails at once with
    // IllegalStateException instead of nulling the fields again.
    MyCompanyUnitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.rvData = null;
  }
}
