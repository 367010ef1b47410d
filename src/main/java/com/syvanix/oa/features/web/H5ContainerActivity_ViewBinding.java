/*
 * Looks up the error view and the LinearLayout content container of H5ContainerActivity by id and
 * stores them in its fields, using the window's decor view as the root unless another view is
 * given.
 */
package com.syvanix.oa.features.web;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class H5ContainerActivity_ViewBinding implements Unbinder {
  private H5ContainerActivity target;

  public H5ContainerActivity_ViewBinding(H5ContainerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public H5ContainerActivity_ViewBinding(H5ContainerActivity target, View source) {
    this.target = target;

    target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    H5ContainerActivity target = this.target;
    // Because the first unbind clears target, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netErrorView = null;
    target.llContent = null;
  }
}
