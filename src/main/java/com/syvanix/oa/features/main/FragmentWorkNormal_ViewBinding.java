/*
 * Binds FragmentWorkNormal's view fields with ButterKnife. The constructor looks up each view by
 * id in source and casts it to its field's type, failing if a view is missing or of another type.
 * unbind clears the same fields and may be called once.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentWorkNormal_ViewBinding implements Unbinder {
  private FragmentWorkNormal target;

  /**
   * source is the root view to search, and target receives every lookup.
   */
  public FragmentWorkNormal_ViewBinding(FragmentWorkNormal target, View source) {
    this.target = target;

    target.mCategoryRecylerView = Utils.findRequiredViewAsType(source, R.id.categoryRecylerView, "field 'mCategoryRecylerView'", RecyclerView.class);
    target.placeImage = Utils.findRequiredViewAsType(source, R.id.placeImage, "field 'placeImage'", ImageView.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.placeTitle, "field 'placeTitle'", TextView.class);
    target.placeDesc = Utils.findRequiredViewAsType(source, R.id.placeDesc, "field 'placeDesc'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", TextView.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentWorkNormal target = this.target;
    // target is cleared just below, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryRecylerView = null;
    target.placeImage = null;
    target.placeTitle = null;
    target.placeDesc = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btnLayout = null;
    target.refreshLayout = null;
  }
}
