/*
 * Assigns the toolbar and member list views of the selected-members activity from a view tree, and
 * clears them on unbind. Both lookups are required, so a missing id fails while binding.
 */
package com.syvanix.oa.meet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class CheckAttendanceMeetingMemberActivity_ViewBinding implements Unbinder {
  private CheckAttendanceMeetingMemberActivity target;

  public CheckAttendanceMeetingMemberActivity_ViewBinding(
      CheckAttendanceMeetingMemberActivity target) {
    // Searches from the window's decor view, which holds the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public CheckAttendanceMeetingMemberActivity_ViewBinding(
      CheckAttendanceMeetingMemberActivity target, View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_member, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CheckAttendanceMeetingMemberActivity target = this.target;
    // Throws if unbind is called again after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oaToolBar = null;
    target.recyclerView = null;
  }
}
