/*
 * Fills the activity's three @BindView fields by looking up the toolbar, enterprise list and
 * description views under a root view. The one-argument constructor uses the window's decor view
 * as that root. unbind clears those fields and the target reference.
 */
package com.syvanix.oa.relationship;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class SwitchMainEnterpriseActivity_ViewBinding implements Unbinder {
  private SwitchMainEnterpriseActivity target;

  public SwitchMainEnterpriseActivity_ViewBinding(SwitchMainEnterpriseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchMainEnterpriseActivity_ViewBinding(SwitchMainEnterpriseActivity target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has the wrong type; the quoted field name
    // appears in that error.
    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_enterprise, "field 'recyclerView'", RecyclerView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SwitchMainEnterpriseActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oaToolBar = null;
    target.recyclerView = null;
    target.tvDesc = null;
  }
}
