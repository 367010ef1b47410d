/*
 * Binds the toolbar, name and mobile inputs, department label and delete button of
 * MemberEditActivity using required, type-checked lookups. A view that is missing from the layout,
 * or has the wrong type, fails at construction instead of leaving a null field. unbind nulls all
 * five fields and the stored target.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.relationship.widget.MemberInfoEditText;
import com.syvanix.oa.view.OAToolBar;

public class MemberEditActivity_ViewBinding implements Unbinder {
  private MemberEditActivity target;

  @UiThread
  public MemberEditActivity_ViewBinding(MemberEditActivity target) {
    // Uses the window's decor view as the root, so the content layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberEditActivity_ViewBinding(MemberEditActivity target, View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.mname = Utils.findRequiredViewAsType(source, R.id.name, "field 'mname'", MemberInfoEditText.class);
    target.mmobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mmobile'", MemberInfoEditText.class);
    target.mdeptname = Utils.findRequiredViewAsType(source, R.id.deptname, "field 'mdeptname'", TextView.class);
    target.btndelete = Utils.findRequiredViewAsType(source, R.id.btndelete, "field 'btndelete'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberEditActivity target = this.target;
    // A null target means the bindings were already released, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field assigned in the constructor. A view added there needs a matching line
    // here.
    target.oaToolBar = null;
    target.mname = null;
    target.mmobile = null;
    target.mdeptname = null;
    target.btndelete = null;
  }
}
