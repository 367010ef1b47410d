/*
 * Connects AddCompanyActivity's four view fields to views in its layout by id, and routes clicks
 * on the clear icon to onViewClicked. unbind undoes both and may run only once.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class AddCompanyActivity_ViewBinding implements Unbinder {
  private AddCompanyActivity target;

  /**
   * Kept so that unbind can remove the click listener it set on the clear icon.
   */
  private View view7f090109;

  @UiThread
  public AddCompanyActivity_ViewBinding(AddCompanyActivity target) {
    // Views are looked up from the activity's window decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCompanyActivity_ViewBinding(final AddCompanyActivity target, View source) {
    this.target = target;

    View view;
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", AppCompatButton.class);
    target.settingCompanyname = Utils.findRequiredViewAsType(source, R.id.setting_companyname, "field 'settingCompanyname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clearAccount_companyname, "field 'clearAccountCompanyname' and method 'onViewClicked'");
    target.clearAccountCompanyname = Utils.castView(view, R.id.clearAccount_companyname, "field 'clearAccountCompanyname'", ImageView.class);
    view7f090109 = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // double tap clears the field only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCompanyActivity target = this.target;
    // A second call finds target null and throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.submitBtn = null;
    target.settingCompanyname = null;
    target.clearAccountCompanyname = null;

    view7f090109.setOnClickListener(null);
    view7f090109 = null;
  }
}
