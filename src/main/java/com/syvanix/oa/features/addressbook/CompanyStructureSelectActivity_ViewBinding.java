/*
 * Binds the select activity's eight view fields to views found by resource id, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root for
 * lookups and passes it to the two-argument constructor. unbind may be called only once; after it,
 * every bound field on the activity is null.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class CompanyStructureSelectActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields; it is set to null there so that a second
   * call can be detected.
   */
  private CompanyStructureSelectActivity target;

  public CompanyStructureSelectActivity_ViewBinding(CompanyStructureSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyStructureSelectActivity_ViewBinding(CompanyStructureSelectActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // so a layout change that drops or retypes one of these views fails here, at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.llSelectAll = Utils.findRequiredViewAsType(source, R.id.lv_select_all, "field 'llSelectAll'", LinearLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_select_commit, "field 'btnCommit'", Button.class);
  }

  @Override
  public void unbind() {
    CompanyStructureSelectActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnVoice = null;
    target.mSearchView = null;
    target.rvMember = null;
    target.llSelectAll = null;
    target.cbSelectAll = null;
    target.tvSelectCount = null;
    target.btnCommit = null;
  }
}
