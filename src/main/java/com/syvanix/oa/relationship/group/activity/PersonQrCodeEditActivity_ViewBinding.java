/*
 * Assigns each @BindView field of PersonQrCodeEditActivity by looking up its id under a root view
 * and casting the view to the field's type, then clears those fields on unbind. The one-argument
 * constructor uses the window's decor view as the root, so the content view must already be set.
 * unbind clears the stored target before the fields, so a second call finds it null and throws.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

public class PersonQrCodeEditActivity_ViewBinding implements Unbinder {
  private PersonQrCodeEditActivity target;

  public PersonQrCodeEditActivity_ViewBinding(PersonQrCodeEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonQrCodeEditActivity_ViewBinding(PersonQrCodeEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name is used in that error message.
    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llCard = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'llCard'", LinearLayout.class);
    target.clCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'clCard'", ConstraintLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.rvShow = Utils.findRequiredViewAsType(source, R.id.rv_show, "field 'rvShow'", RecyclerView.class);
    target.rvBg = Utils.findRequiredViewAsType(source, R.id.rv_bg, "field 'rvBg'", RecyclerView.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonQrCodeEditActivity target = this.target;
    // Stops a second unbind from running on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity meets null rather than the old views.
    target.oaToolBar = null;
    target.tvName = null;
    target.tvCompany = null;
    target.tvTel = null;
    target.tvEmail = null;
    target.tvAddress = null;
    target.llCard = null;
    target.clCard = null;
    target.ivHead = null;
    target.rvShow = null;
    target.rvBg = null;
    target.rvResult = null;
  }
}
