/*
 * Binds and releases the toolbar field of New_shiftActivity: the constructor finds R.id.ti under a
 * root view and stores it in target.ti, and unbind drops both the activity reference and that
 * field.
 */
package com.syvanix.oa.shift;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class New_shiftActivity_ViewBinding implements Unbinder {
  private New_shiftActivity target;

  @UiThread
  public New_shiftActivity_ViewBinding(New_shiftActivity target) {
    // Uses the window's decor view as the root, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public New_shiftActivity_ViewBinding(New_shiftActivity target, View source) {
    this.target = target;

    target.ti = Utils.findRequiredViewAsType(source, R.id.ti, "field 'ti'", OAToolBar.class);
  }

  @Override
  public void unbind() {
    New_shiftActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ti = null;
  }
}
