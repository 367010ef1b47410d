/*
 * Binds LoginActivity's inputs, labels and buttons by id. Nine of them get a debouncing click
 * listener that passes the clicked view to the activity's onViewClicked. Those nine views are also
 * kept in this object's own fields. That lets unbind() remove each listener after it has cleared
 * the activity's sixteen view fields. Construct once when the layout is in place, and unbind once.
 */
package com.syvanix.oa.features.main;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These are the raw views that carry listeners, kept apart from the activity's fields so unbind
   * can still reach them after those fields are nulled.
   */
  private View loginBtnView;
  private View findPasswordView;
  private View clearAccountView;
  private View clearPasswordView;
  private View tvYanView;
  private View tvGetyanView;
  private View tvPassView;
  private View tvRegisterView;
  private View viewPasswordView;

  /**
   * For an activity, the window's decor view is the search root, so every id below must be inside
   * its content.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures it, so those listeners hold the
   * activity until unbind detaches them.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    // loginBtn is stored as a plain View, so the layout may use any view type for it and no cast
    // can fail.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = view;
    loginBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the re-enable it
    // posted to the main thread has run. This holds across all such listeners, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onViewClicked with the clicked view, so that method has to
        // tell the nine views apart from its argument.
        target.onViewClicked(p0);
      }
    });
    // The view is first looked up untyped and then cast. The raw view gets the listener and the
    // field gets the typed view; a wrong type throws with the field's name.
    view = Utils.findRequiredView(source, R.id.findPassword, "field 'findPassword' and method 'onViewClicked'");
    target.findPassword = Utils.castView(view, R.id.findPassword, "field 'findPassword'", TextView.class);
    findPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearAccount, "field 'clearAccount' and method 'onViewClicked'");
    target.clearAccount = Utils.castView(view, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
    clearAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearPassword, "field 'clearPassword' and method 'onViewClicked'");
    target.clearPassword = Utils.castView(view, R.id.clearPassword, "field 'clearPassword'", ImageView.class);
    clearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'ivPassword'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_yan, "field 'tvYan' and method 'onViewClicked'");
    target.tvYan = Utils.castView(view, R.id.tv_yan, "field 'tvYan'", TextView.class);
    tvYanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getyan, "field 'tvGetyan' and method 'onViewClicked'");
    target.tvGetyan = Utils.castView(view, R.id.tv_getyan, "field 'tvGetyan'", TextView.class);
    tvGetyanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tvPass' and method 'onViewClicked'");
    target.tvPass = Utils.castView(view, R.id.tv_pass, "field 'tvPass'", TextView.class);
    tvPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shuYan = Utils.findRequiredViewAsType(source, R.id.shu_yan, "field 'shuYan'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvregister' and method 'onViewClicked'");
    target.tvregister = Utils.castView(view, R.id.tv_register, "field 'tvregister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPrivate = Utils.findRequiredViewAsType(source, R.id.tv_private, "field 'tvPrivate'", TextView.class);
    target.serverSetTv = Utils.findRequiredViewAsType(source, R.id.tv_server_set, "field 'serverSetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewPassword, "field 'viewPassword' and method 'onViewClicked'");
    // viewPassword is a checkbox, so its click reaches onViewClicked after the checkbox has
    // already toggled its checked state.
    target.viewPassword = Utils.castView(view, R.id.viewPassword, "field 'viewPassword'", AppCompatCheckBox.class);
    viewPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The check comes first, so a second call throws this message instead of failing on the
    // already-null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, but the listeners must go too, because any listener
    // left in place still references the activity through target.
    target.account = null;
    target.password = null;
    target.clContent = null;
    target.loginBtn = null;
    target.findPassword = null;
    target.clearAccount = null;
    target.clearPassword = null;
    target.ivPassword = null;
    target.tvYan = null;
    target.tvGetyan = null;
    target.tvPass = null;
    target.shuYan = null;
    target.tvregister = null;
    target.tvPrivate = null;
    target.serverSetTv = null;
    target.viewPassword = null;

    // Removing each listener drops its captured reference to the activity; the field is then
    // nulled so this binding holds no views.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    findPasswordView.setOnClickListener(null);
    findPasswordView = null;
    clearAccountView.setOnClickListener(null);
    clearAccountView = null;
    clearPasswordView.setOnClickListener(null);
    clearPasswordView = null;
    tvYanView.setOnClickListener(null);
    tvYanView = null;
    tvGetyanView.setOnClickListener(null);
    tvGetyanView = null;
    tvPassView.setOnClickListener(null);
    tvPassView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    viewPasswordView.setOnClickListener(null);
    viewPasswordView = null;
  }
}
