/*
 * Fills Lite_CaptchaActivity's eleven annotated view fields, including the six code boxes, from
 * its layout, and nulls them on unbind. It sets no listeners; the activity's initEvent sets those.
 * A lookup of a missing or mistyped view throws, and unbind may be called only once.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class Lite_CaptchaActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws on it.
   */
  private Lite_CaptchaActivity target;

  @UiThread
  public Lite_CaptchaActivity_ViewBinding(Lite_CaptchaActivity target) {
    // Starts the search at the window's decor view. ButterKnife.bind(activity) passes that decor
    // view straight to the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Lite_CaptchaActivity_ViewBinding(Lite_CaptchaActivity target, View source) {
    this.target = target;

    // Every id must exist in the activity's layout, or binding fails with the quoted field name in
    // the error.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.zhi = Utils.findRequiredViewAsType(source, R.id.zhi, "field 'zhi'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.account2 = Utils.findRequiredViewAsType(source, R.id.account2, "field 'account2'", EditText.class);
    target.account3 = Utils.findRequiredViewAsType(source, R.id.account3, "field 'account3'", EditText.class);
    target.account4 = Utils.findRequiredViewAsType(source, R.id.account4, "field 'account4'", EditText.class);
    target.lvFindPwd1 = Utils.findRequiredViewAsType(source, R.id.lv_find_pwd1, "field 'lvFindPwd1'", LinearLayout.class);
    target.shoujihao = Utils.findRequiredViewAsType(source, R.id.shoujihao, "field 'shoujihao'", TextView.class);
    target.account5 = Utils.findRequiredViewAsType(source, R.id.account5, "field 'account5'", EditText.class);
    target.account6 = Utils.findRequiredViewAsType(source, R.id.account6, "field 'account6'", EditText.class);
    target.quhao = Utils.findRequiredViewAsType(source, R.id.quhao, "field 'quhao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Lite_CaptchaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so after unbind it no
    // longer holds the old view tree.
    target.leftImage = null;
    target.zhi = null;
    target.account = null;
    target.account2 = null;
    target.account3 = null;
    target.account4 = null;
    target.lvFindPwd1 = null;
    target.shoujihao = null;
    target.account5 = null;
    target.account6 = null;
    target.quhao = null;
  }
}
