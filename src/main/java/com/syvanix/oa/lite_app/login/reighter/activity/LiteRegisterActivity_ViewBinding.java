/*
 * Connects LiteRegisterActivity's annotated view fields to the views in its layout and sends
 * clicks on two of them to the activity's onViewClicked, in ButterKnife's Unbinder form. The
 * constructor looks up each view once and keeps the two clickable views in its own fields. unbind
 * must run later, and only once, to null the activity's fields and detach both click listeners; a
 * second call throws.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class LiteRegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private LiteRegisterActivity target;

  /**
   * Keeps the clearAccount view so unbind can remove its click listener.
   */
  private View view7f090107;

  /**
   * Keeps the registerGetyan view so unbind can remove its click listener.
   */
  private View view7f090553;

  @UiThread
  public LiteRegisterActivity_ViewBinding(LiteRegisterActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiteRegisterActivity_ViewBinding(final LiteRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    // The view is fetched untyped first so the same view can be cast into the field and also given
    // a listener.
    view = Utils.findRequiredView(source, R.id.clearAccount, "field 'clearAccount' and method 'onViewClicked'");
    target.clearAccount = Utils.castView(view, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
    view7f090107 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled. It passes the clicked view on, so the activity's single onViewClicked can tell the
    // two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvFindPwd1 = Utils.findRequiredViewAsType(source, R.id.lv_find_pwd1, "field 'lvFindPwd1'", LinearLayout.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", AppCompatButton.class);
    target.areacode = Utils.findRequiredViewAsType(source, R.id.areacode, "field 'areacode'", ImageView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.registerYan = Utils.findRequiredViewAsType(source, R.id.register_yan, "field 'registerYan'", EditText.class);
    target.clearAccountYan = Utils.findRequiredViewAsType(source, R.id.clearAccount_yan, "field 'clearAccountYan'", ImageView.class);
    target.lvFindPwd2 = Utils.findRequiredViewAsType(source, R.id.lv_find_pwd2, "field 'lvFindPwd2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.register_getyan, "field 'registerGetyan' and method 'onViewClicked'");
    target.registerGetyan = Utils.castView(view, R.id.register_getyan, "field 'registerGetyan'", TextView.class);
    view7f090553 = view;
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
    LiteRegisterActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.account = null;
    target.clearAccount = null;
    target.lvFindPwd1 = null;
    target.submitBtn = null;
    target.areacode = null;
    target.code = null;
    target.registerYan = null;
    target.clearAccountYan = null;
    target.lvFindPwd2 = null;
    target.registerGetyan = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture the
    // activity.
    view7f090107.setOnClickListener(null);
    view7f090107 = null;
    view7f090553.setOnClickListener(null);
    view7f090553 = null;
  }
}
