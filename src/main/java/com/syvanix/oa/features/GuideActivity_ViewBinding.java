/*
 * Binds the guide screen's banner into GuideActivity.bgaBanner and clears it again. The
 * one-argument constructor searches the activity window's decor view. The lookup throws if the
 * banner id is missing or holds a view of another type.
 */
package com.syvanix.oa.features;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.syvanix.oa.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.bgaBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'bgaBanner'", BGABanner.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.bgaBanner = null;
  }
}
