/*
 * Looks up six views of a ReceiptListActivity by resource id and stores them in the activity's
 * fields, then clears those fields when unbind is called. The constructor must run before the
 * fields are used, and unbind may run only once.
 */
package com.syvanix.oa.features.invoice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ReceiptListActivity_ViewBinding implements Unbinder {
  private ReceiptListActivity target;

  public ReceiptListActivity_ViewBinding(ReceiptListActivity target) {
    // With no root given, every lookup searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiptListActivity_ViewBinding(ReceiptListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.rightImag = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImag'", ImageView.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.placeTitle, "field 'placeTitle'", TextView.class);
    target.placeDesc = Utils.findRequiredViewAsType(source, R.id.placeDesc, "field 'placeDesc'", TextView.class);
    // emptyView is kept as a plain View, so no type is checked for it.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReceiptListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind hits the check above and throws.
    this.target = null;

    target.tvTitle = null;
    target.rightImag = null;
    target.placeTitle = null;
    target.placeDesc = null;
    target.emptyView = null;
    target.top = null;
  }
}
