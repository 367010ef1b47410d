/*
 * Assigns the @BindView fields of FriendAddActivity from a root view: ten MemberInfoEditText,
 * OAToolBar and RelativeLayout lookups, plus the section layout. unbind clears the same fields in
 * the same order. A binding object serves one unbind; a second call throws because the target
 * reference has already been cleared.
 */
package com.syvanix.oa.relationship.group.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.relationship.widget.MemberInfoEditText;
import com.syvanix.oa.view.OAToolBar;

public class FriendAddActivity_ViewBinding implements Unbinder {
  private FriendAddActivity target;

  @UiThread
  public FriendAddActivity_ViewBinding(FriendAddActivity target) {
    // Delegates to the two-argument constructor with the window's decor view, so ids are searched
    // through the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendAddActivity_ViewBinding(FriendAddActivity target, View source) {
    this.target = target;

    // Each lookup stops binding with an error naming the field if the id is missing or the view
    // has another type, so a layout edit that drops an id fails here.
    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.mpostnam = Utils.findRequiredViewAsType(source, R.id.postname, "field 'mpostnam'", MemberInfoEditText.class);
    target.mcompan = Utils.findRequiredViewAsType(source, R.id.company, "field 'mcompan'", MemberInfoEditText.class);
    target.mdeptNam = Utils.findRequiredViewAsType(source, R.id.deptName, "field 'mdeptNam'", MemberInfoEditText.class);
    target.mpositio = Utils.findRequiredViewAsType(source, R.id.position, "field 'mpositio'", MemberInfoEditText.class);
    // The only lookup typed as RelativeLayout; every form input is a MemberInfoEditText.
    target.rlSexSelect = Utils.findRequiredViewAsType(source, R.id.rl_sex_select, "field 'rlSexSelect'", RelativeLayout.class);
    target.mmobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mmobile'", MemberInfoEditText.class);
    target.mmail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'mmail'", MemberInfoEditText.class);
    target.maddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'maddress'", MemberInfoEditText.class);
    target.mpostcode = Utils.findRequiredViewAsType(source, R.id.postcode, "field 'mpostcode'", MemberInfoEditText.class);
    target.mcompanypage = Utils.findRequiredViewAsType(source, R.id.companypage, "field 'mcompanypage'", MemberInfoEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendAddActivity target = this.target;
    // Throws on a second call, because the line below clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null so the activity no longer refers to its views after
    // unbinding.
    target.oaToolBar = null;
    target.mpostnam = null;
    target.mcompan = null;
    target.mdeptNam = null;
    target.mpositio = null;
    target.rlSexSelect = null;
    target.mmobile = null;
    target.mmail = null;
    target.maddress = null;
    target.mpostcode = null;
    target.mcompanypage = null;
  }
}
