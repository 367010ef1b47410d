/*
 * Looks up each annotated view of the meeting detail activity in a view tree and assigns it to the
 * matching field, then sets them all back to null on unbind. The single-argument constructor
 * searches the window's decor view. Each lookup is required, so a missing id, or a view of the
 * wrong type, fails while binding instead of leaving a null field.
 */
package com.syvanix.oa.meet;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.view.GroupMemberGridView;
import com.syvanix.oa.view.OAToolBar;

public class AttendanceMeetingDetailActivity_ViewBinding implements Unbinder {
  private AttendanceMeetingDetailActivity target;

  public AttendanceMeetingDetailActivity_ViewBinding(AttendanceMeetingDetailActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public AttendanceMeetingDetailActivity_ViewBinding(AttendanceMeetingDetailActivity target,
      View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_meeting_pwd, "field 'tvPwd'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.groupMemberGridView = Utils.findRequiredViewAsType(source, R.id.gridview_attendance_member, "field 'groupMemberGridView'", GroupMemberGridView.class);
    // The divider is found without a type check because its field is a plain View.
    target.pwdLineView = Utils.findRequiredView(source, R.id.view_line_pwd, "field 'pwdLineView'");
    target.pwdRl = Utils.findRequiredViewAsType(source, R.id.rl_pwd, "field 'pwdRl'", RelativeLayout.class);
    target.goMeetingTv = Utils.findRequiredViewAsType(source, R.id.tv_go_meeting, "field 'goMeetingTv'", TextView.class);
    target.cancelMeetingTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel_meeting, "field 'cancelMeetingTv'", TextView.class);
    target.imSwitch = Utils.findRequiredViewAsType(source, R.id.switch_im, "field 'imSwitch'", SwitchButton.class);
    target.emailSwitch = Utils.findRequiredViewAsType(source, R.id.switch_email, "field 'emailSwitch'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    AttendanceMeetingDetailActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as spent, even if a later step fails.
    this.target = null;

    // Nulling each field drops the activity's references to the views once they are no longer
    // used.
    target.oaToolBar = null;
    target.tvTitle = null;
    target.tvPwd = null;
    target.tvTime = null;
    target.tvId = null;
    target.groupMemberGridView = null;
    target.pwdLineView = null;
    target.pwdRl = null;
    target.goMeetingTv = null;
    target.cancelMeetingTv = null;
    target.imSwitch = null;
    target.emailSwitch = null;
  }
}
