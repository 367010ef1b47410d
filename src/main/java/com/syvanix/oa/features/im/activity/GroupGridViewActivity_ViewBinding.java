/*
 * Binds GroupGridViewActivity's toolbar field to the OAToolBar with id R.id.toolbar. With no
 * source view, the lookup runs from the window's decor view. unbind() nulls both the field and the
 * stored target, so the binding can be released only once.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

/**
 * ButterKnife binding: fills the annotated fields from their view ids, and unbind() clears them.
 */
public class GroupGridViewActivity_ViewBinding implements Unbinder {
  private GroupGridViewActivity target;

  public GroupGridViewActivity_ViewBinding(GroupGridViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupGridViewActivity_ViewBinding(GroupGridViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
  }

  @Override
  public void unbind() {
    GroupGridViewActivity target = this.target;
    // A second call finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
