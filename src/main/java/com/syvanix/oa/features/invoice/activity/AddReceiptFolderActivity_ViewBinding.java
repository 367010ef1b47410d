/*
 * Binds the title TextView and the top RelativeLayout of AddReceiptFolderActivity from a view
 * tree, which defaults to the window's decor view, and clears them again in unbind, which may run
 * only once per binding.
 */
package com.syvanix.oa.features.invoice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class AddReceiptFolderActivity_ViewBinding implements Unbinder {
  private AddReceiptFolderActivity target;

  @UiThread
  public AddReceiptFolderActivity_ViewBinding(AddReceiptFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddReceiptFolderActivity_ViewBinding(AddReceiptFolderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout without title or top fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddReceiptFolderActivity target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.top = null;
  }
}
