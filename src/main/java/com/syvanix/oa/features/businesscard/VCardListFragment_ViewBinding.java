/*
 * Binds the card list's refresh layout, recycler, toolbar, toolbar and search layouts, keyword
 * text and clear icon to the fields of VCardListFragment, and clears them in unbind. There is only
 * the constructor that takes an explicit source view, which for a fragment is the view it
 * inflated. unbind is marked @CallSuper, so an override must call it, and a second call throws.
 */
package com.syvanix.oa.features.businesscard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class VCardListFragment_ViewBinding implements Unbinder {
  private VCardListFragment target;

  @UiThread
  public VCardListFragment_ViewBinding(VCardListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the named
    // class.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", OAToolBar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", TextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VCardListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the bindings as cleared before the field references are dropped.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.toolBar = null;
    target.toolbarLayout = null;
    target.searchLayout = null;
    target.keywords = null;
    target.clear = null;
  }
}
