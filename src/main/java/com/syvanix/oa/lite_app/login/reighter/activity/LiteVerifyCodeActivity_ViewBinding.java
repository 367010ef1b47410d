/*
 * Fills LiteVerifyCodeActivity's four annotated view fields from its layout and nulls them again
 * on unbind; it sets no click handling. A lookup of a missing or mistyped view throws, and unbind
 * may be called only once.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyn.vcview.VerificationCodeView;
import com.syvanix.oa.R;

public class LiteVerifyCodeActivity_ViewBinding implements Unbinder {
  private LiteVerifyCodeActivity target;

  @UiThread
  public LiteVerifyCodeActivity_ViewBinding(LiteVerifyCodeActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiteVerifyCodeActivity_ViewBinding(LiteVerifyCodeActivity target, View source) {
    this.target = target;

    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.shoujihao = Utils.findRequiredViewAsType(source, R.id.shoujihao, "field 'shoujihao'", TextView.class);
    target.vcCode = Utils.findRequiredViewAsType(source, R.id.vc_code, "field 'vcCode'", VerificationCodeView.class);
    target.quhao = Utils.findRequiredViewAsType(source, R.id.quhao, "field 'quhao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiteVerifyCodeActivity target = this.target;
    // A null target means unbind has already run, and the throw stops the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.shoujihao = null;
    target.vcCode = null;
    target.quhao = null;
  }
}
