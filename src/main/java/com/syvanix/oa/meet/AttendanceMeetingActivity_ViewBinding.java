package com.syvanix.oa.meet;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.view.GroupMemberGridView;
import com.syvanix.oa.view.OAToolBar;

/**
 * Binds the activity's view fields by id. Each lookup throws if the view is absent or has a
 * different type.
 */
public class AttendanceMeetingActivity_ViewBinding implements Unbinder {
  private AttendanceMeetingActivity target;

  public AttendanceMeetingActivity_ViewBinding(AttendanceMeetingActivity target) {
    // Searches the window's decor view, so it must run after the content layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public AttendanceMeetingActivity_ViewBinding(AttendanceMeetingActivity target, View source) {
    this.target = target;

    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.groupMemberGridView = Utils.findRequiredViewAsType(source, R.id.gridview_attendance_member, "field 'groupMemberGridView'", GroupMemberGridView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_attendance_number, "field 'tvNumber'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time_choose, "field 'tvStartTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlStartChoose = Utils.findRequiredViewAsType(source, R.id.rl_meeting_starttime_choose, "field 'rlStartChoose'", RelativeLayout.class);
    target.rlTimeChoose = Utils.findRequiredViewAsType(source, R.id.rl_meeting_time, "field 'rlTimeChoose'", RelativeLayout.class);
    target.tvAttendanceMeeting = Utils.findRequiredViewAsType(source, R.id.tv_attendance_meeting, "field 'tvAttendanceMeeting'", TextView.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.edt_title, "field 'titleEdit'", EditText.class);
    target.switchPwd = Utils.findRequiredViewAsType(source, R.id.switch_pwd, "field 'switchPwd'", SwitchButton.class);
    target.switchIm = Utils.findRequiredViewAsType(source, R.id.switch_im, "field 'switchIm'", SwitchButton.class);
    target.switchEmail = Utils.findRequiredViewAsType(source, R.id.switch_email, "field 'switchEmail'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    AttendanceMeetingActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means any use of these fields after unbind hits null.
    target.oaToolBar = null;
    target.groupMemberGridView = null;
    target.tvNumber = null;
    target.tvStartTime = null;
    target.tvTime = null;
    target.rlStartChoose = null;
    target.rlTimeChoose = null;
    target.tvAttendanceMeeting = null;
    target.titleEdit = null;
    target.switchPwd = null;
    target.switchIm = null;
    target.switchEmail = null;
  }
}
