/*
 * Binds the toolbar of MemberAddActivity by id with a required, type-checked lookup. unbind clears
 * it, and a second unbind throws because the stored target is already null.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class MemberAddActivity_ViewBinding implements Unbinder {
  private MemberAddActivity target;

  @UiThread
  public MemberAddActivity_ViewBinding(MemberAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberAddActivity_ViewBinding(MemberAddActivity target, View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberAddActivity target = this.target;
    // The null check makes repeated unbind calls fail rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oaToolBar = null;
  }
}
