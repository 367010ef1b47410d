/*
 * Binds the receipt ViewPager and the header TextView of ReceiptMultiDetailActivity from a root
 * view. Binding throws if either id is missing or has another view type. unbind clears both fields
 * and the stored target, so a second unbind throws.
 */
package com.syvanix.oa.features.invoice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ReceiptMultiDetailActivity_ViewBinding implements Unbinder {
  private ReceiptMultiDetailActivity target;

  @UiThread
  public ReceiptMultiDetailActivity_ViewBinding(ReceiptMultiDetailActivity target) {
    // When only the activity is given, the search starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptMultiDetailActivity_ViewBinding(ReceiptMultiDetailActivity target, View source) {
    this.target = target;

    target.receiptViewPager = Utils.findRequiredViewAsType(source, R.id.receipt_view_pager, "field 'receiptViewPager'", ViewPager.class);
    target.headTv = Utils.findRequiredViewAsType(source, R.id.headTxt, "field 'headTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptMultiDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails on the null check above
    // instead of touching the activity.
    this.target = null;

    target.receiptViewPager = null;
    target.headTv = null;
  }
}
