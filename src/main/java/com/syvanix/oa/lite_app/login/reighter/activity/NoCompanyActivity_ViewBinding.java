/*
 * Connects NoCompanyActivity's three view fields to views in its layout by id. On unbind it clears
 * them again, so the activity no longer holds those views.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class NoCompanyActivity_ViewBinding implements Unbinder {
  private NoCompanyActivity target;

  @UiThread
  public NoCompanyActivity_ViewBinding(NoCompanyActivity target) {
    // With no explicit root, views are looked up under the window's decor view, which holds the
    // whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoCompanyActivity_ViewBinding(NoCompanyActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type raises an exception that
    // names the field.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", AppCompatButton.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCompanyActivity target = this.target;
    // unbind works only once; a second call throws because target was already set to null by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.submitBtn = null;
    target.tvHint = null;
  }
}
