/*
 * Binds the three @BindView fields of ReceiptTransferActivity to views found under a root view.
 * unbind later sets them back to null. findRequiredViewAsType fails with the given field
 * description if a view is missing or has the wrong type.
 */
package com.syvanix.oa.features.invoice.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ReceiptTransferActivity_ViewBinding implements Unbinder {
  private ReceiptTransferActivity target;

  public ReceiptTransferActivity_ViewBinding(ReceiptTransferActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiptTransferActivity_ViewBinding(ReceiptTransferActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReceiptTransferActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvRight = null;
    target.top = null;
  }
}
