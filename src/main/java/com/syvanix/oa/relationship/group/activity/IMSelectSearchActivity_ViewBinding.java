package com.syvanix.oa.relationship.group.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.ClearWriteEditText;

/**
 * Binds the search field, cancel area and result list of IMSelectSearchActivity by id with
 * required, type-checked lookups. unbind releases the three fields and the stored target.
 */
public class IMSelectSearchActivity_ViewBinding implements Unbinder {
  private IMSelectSearchActivity target;

  @UiThread
  public IMSelectSearchActivity_ViewBinding(IMSelectSearchActivity target) {
    // Looks the views up under the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMSelectSearchActivity_ViewBinding(IMSelectSearchActivity target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchEditText'", ClearWriteEditText.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMSelectSearchActivity target = this.target;
    // Rejects a second unbind, since the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mCancel = null;
    target.recyclerView = null;
  }
}
