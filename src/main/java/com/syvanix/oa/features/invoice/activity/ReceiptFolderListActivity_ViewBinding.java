/*
 * Looks up, by id, the six views that ReceiptFolderListActivity declares with @BindView, in a
 * given view tree or the window's decor view. It writes them into the activity's fields and clears
 * those fields again in unbind. The binding holds the activity until unbind, which may be called
 * only once.
 */
package com.syvanix.oa.features.invoice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ReceiptFolderListActivity_ViewBinding implements Unbinder {
  private ReceiptFolderListActivity target;

  @UiThread
  public ReceiptFolderListActivity_ViewBinding(ReceiptFolderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptFolderListActivity_ViewBinding(ReceiptFolderListActivity target, View source) {
    this.target = target;

    target.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.placeTitle, "field 'placeTitle'", TextView.class);
    target.placeDesc = Utils.findRequiredViewAsType(source, R.id.placeDesc, "field 'placeDesc'", TextView.class);
    // emptyView uses findRequiredView with no cast because the field is a plain View; the other
    // lookups also check the view's class.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptFolderListActivity target = this.target;
    // The target is nulled before the fields are, so a repeated call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
    target.tvTitle = null;
    target.placeTitle = null;
    target.placeDesc = null;
    target.emptyView = null;
    target.top = null;
  }
}
