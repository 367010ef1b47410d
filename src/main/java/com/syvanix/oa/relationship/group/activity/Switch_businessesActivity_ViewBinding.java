/*
 * Binds the toolbar and the joined-enterprise RecyclerView of Switch_businessesActivity by id
 * under a root view, which defaults to the window's decor view, and sets both fields to null on
 * unbind. A second unbind throws, because the target is cleared first.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class Switch_businessesActivity_ViewBinding implements Unbinder {
  private Switch_businessesActivity target;

  public Switch_businessesActivity_ViewBinding(Switch_businessesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Switch_businessesActivity_ViewBinding(Switch_businessesActivity target, View source) {
    this.target = target;

    // Throws if either id is absent or holds a view of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_joined_enterprise, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Switch_businessesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
