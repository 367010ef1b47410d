/*
 * Attaches LiteModifyPhoneActivity's five view fields to views in its layout by id, and sends
 * clicks on the clear icon to onViewClicked. unbind nulls the fields, removes that listener, and
 * throws if it is run a second time.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class LiteModifyPhoneActivity_ViewBinding implements Unbinder {
  private LiteModifyPhoneActivity target;

  /**
   * The clear icon, kept so that unbind can detach its click listener.
   */
  private View view7f090107;

  @UiThread
  public LiteModifyPhoneActivity_ViewBinding(LiteModifyPhoneActivity target) {
    // Resolves views from the window's decor view, so the activity's content must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiteModifyPhoneActivity_ViewBinding(final LiteModifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    // The clear icon is looked up as a plain View first, because the same reference is both cast
    // into the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.clearAccount, "field 'clearAccount' and method 'onViewClicked'");
    target.clearAccount = Utils.castView(view, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
    view7f090107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType fails if the id is absent or the view is of another type, so the
    // layout must provide all five ids.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", AppCompatButton.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiteModifyPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.account = null;
    target.clearAccount = null;
    target.submitBtn = null;
    target.tvInfo = null;

    view7f090107.setOnClickListener(null);
    view7f090107 = null;
  }
}
