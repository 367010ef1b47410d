/*
 * Links MyTeamActivity's view fields to the views with the matching ids and clears them again on
 * unbind. The one-argument constructor searches under the activity window's decor view, and the
 * two-argument form takes any root view. Each lookup throws if its id is missing or the view has
 * the wrong type.
 */
package com.syvanix.oa.lite_app.member;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class MyTeamActivity_ViewBinding implements Unbinder {
  private MyTeamActivity target;

  public MyTeamActivity_ViewBinding(MyTeamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTeamActivity_ViewBinding(MyTeamActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'searchView'", SearchView.class);
    target.xtablayout = Utils.findRequiredViewAsType(source, R.id.xtablayout, "field 'xtablayout'", TabLayout.class);
    target.viewpaget = Utils.findRequiredViewAsType(source, R.id.viewpaget, "field 'viewpaget'", ViewPager.class);
    target.tvNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNodataTip'", TextView.class);
    target.selectAllLv = Utils.findRequiredViewAsType(source, R.id.selectAllLv, "field 'selectAllLv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyTeamActivity target = this.target;
    // unbind works once: a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.xtablayout = null;
    target.viewpaget = null;
    target.tvNodataTip = null;
    target.selectAllLv = null;
  }
}
