/*
 * Assigns each @BindView field of EnterpriseContactManagerActivity by looking up its id under a
 * root view, and sets those fields back to null on unbind. Construct it once per target; a second
 * unbind call throws.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class EnterpriseContactManagerActivity_ViewBinding implements Unbinder {
  private EnterpriseContactManagerActivity target;

  @UiThread
  public EnterpriseContactManagerActivity_ViewBinding(EnterpriseContactManagerActivity target) {
    // Uses the activity window's decor view as the root, so every id is searched through the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterpriseContactManagerActivity_ViewBinding(EnterpriseContactManagerActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class; the
    // quoted field name is used in that error message.
    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.recyclerViewEnterpriseMember = Utils.findRequiredViewAsType(source, R.id.recyclerView_enterprise_member, "field 'recyclerViewEnterpriseMember'", RecyclerView.class);
    target.tvEnterpriseDeptCount = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_dept_count, "field 'tvEnterpriseDeptCount'", TextView.class);
    target.recyclerViewEnterpriseDept = Utils.findRequiredViewAsType(source, R.id.recyclerView_enterprise_dept, "field 'recyclerViewEnterpriseDept'", RecyclerView.class);
    target.tvAddEnterpriseMember = Utils.findRequiredViewAsType(source, R.id.tv_add_enterprise_member, "field 'tvAddEnterpriseMember'", TextView.class);
    target.tvAddZi = Utils.findRequiredViewAsType(source, R.id.tv_add_zi, "field 'tvAddZi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterpriseContactManagerActivity target = this.target;
    // Clearing the target first makes any later unbind call fail here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound view so the activity stops holding references to them.
    target.oaToolBar = null;
    target.recyclerViewEnterpriseMember = null;
    target.tvEnterpriseDeptCount = null;
    target.recyclerViewEnterpriseDept = null;
    target.tvAddEnterpriseMember = null;
    target.tvAddZi = null;
  }
}
