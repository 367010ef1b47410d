package com.syvanix.oa.features.main;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

/**
 * Binds FragmentWorkEdit's view fields by id. unbind() clears them again so the fragment stops
 * holding its views.
 */
public class FragmentWorkEdit_ViewBinding implements Unbinder {
  private FragmentWorkEdit target;

  public FragmentWorkEdit_ViewBinding(FragmentWorkEdit target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'mCommonTabLayout'", TabLayout.class);
    target.mCategoryRecylerView = Utils.findRequiredViewAsType(source, R.id.categoryRecylerView, "field 'mCategoryRecylerView'", RecyclerView.class);
    target.mRecentRecylerView = Utils.findRequiredViewAsType(source, R.id.recentRecylerView, "field 'mRecentRecylerView'", RecyclerView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    FragmentWorkEdit target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTabLayout = null;
    target.mCategoryRecylerView = null;
    target.mRecentRecylerView = null;
    target.mCoordinatorLayout = null;
  }
}
