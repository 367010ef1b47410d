/*
 * Connects PersonQrCodeActivity's @BindView fields to the views of its layout and releases them
 * again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id under the given root and assigns the view to the matching field;
 * the quoted field name is used in the error if a required view is missing or of the wrong type.
 * unbind nulls every field, so later callbacks, such as the QR thread's null check on ivCode, see
 * the views as gone.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

public class PersonQrCodeActivity_ViewBinding implements Unbinder {
  private PersonQrCodeActivity target;

  public PersonQrCodeActivity_ViewBinding(PersonQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonQrCodeActivity_ViewBinding(PersonQrCodeActivity target, View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'btnSave'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'btnShare'", TextView.class);
    target.llCard = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'llCard'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDeptPostName = Utils.findRequiredViewAsType(source, R.id.tv_dept_post_name, "field 'tvDeptPostName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.clCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'clCard'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PersonQrCodeActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding instance unbinds at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before its fields are released.
    this.target = null;

    target.oaToolBar = null;
    target.ivCode = null;
    target.btnSave = null;
    target.btnShare = null;
    target.llCard = null;
    target.tvName = null;
    target.tvDeptPostName = null;
    target.tvCompany = null;
    target.tvDeptName = null;
    target.tvTel = null;
    target.ivHead = null;
    target.tvEmail = null;
    target.tvAddress = null;
    target.clCard = null;
  }
}
