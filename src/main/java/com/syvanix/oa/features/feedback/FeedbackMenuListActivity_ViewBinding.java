/*
 * Links FeedbackMenuListActivity's four view fields to views found by id, searching the activity's
 * decor view by default, and sets them back to null on unbind. unbind may run only once per
 * binding, because a second call finds target already null and throws.
 */
package com.syvanix.oa.features.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class FeedbackMenuListActivity_ViewBinding implements Unbinder {
  private FeedbackMenuListActivity target;

  @UiThread
  public FeedbackMenuListActivity_ViewBinding(FeedbackMenuListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackMenuListActivity_ViewBinding(FeedbackMenuListActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all four ids with these types.
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.xtablayout = Utils.findRequiredViewAsType(source, R.id.xtablayout, "field 'xtablayout'", TabLayout.class);
    target.viewpaget = Utils.findRequiredViewAsType(source, R.id.viewpaget, "field 'viewpaget'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackMenuListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.xtablayout = null;
    target.viewpaget = null;
  }
}
