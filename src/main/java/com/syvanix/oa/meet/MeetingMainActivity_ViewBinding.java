/*
 * Looks up MeetingMainActivity's view fields in a layout and clears them again through
 * ButterKnife's Unbinder contract, so that each field has a view while bound and is null
 * afterwards.
 */
package com.syvanix.oa.meet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class MeetingMainActivity_ViewBinding implements Unbinder {
  private MeetingMainActivity target;

  /**
   * Searches the whole window decor view for the views.
   */
  public MeetingMainActivity_ViewBinding(MeetingMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeetingMainActivity_ViewBinding(MeetingMainActivity target, View source) {
    this.target = target;

    // Throws if the ID is absent or the view has the wrong type, and the quoted field name is used
    // in the error.
    target.oaToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'oaToolBar'", OAToolBar.class);
    target.tvMeetStart = Utils.findRequiredViewAsType(source, R.id.tv_meeting_start, "field 'tvMeetStart'", TextView.class);
    target.tvMeetAttendance = Utils.findRequiredViewAsType(source, R.id.tv_meeting_attendance, "field 'tvMeetAttendance'", TextView.class);
    target.joinMeetingTv = Utils.findRequiredViewAsType(source, R.id.tv_join_meeting, "field 'joinMeetingTv'", TextView.class);
    target.meetingRecyclerView = Utils.findRequiredViewAsType(source, R.id.attendance_meeting_recyclerView, "field 'meetingRecyclerView'", RecyclerView.class);
    // Only needs to be a View, so no type check is made.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MeetingMainActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is why finishRefresh checks smartRefreshLayout for null.
    target.oaToolBar = null;
    target.tvMeetStart = null;
    target.tvMeetAttendance = null;
    target.joinMeetingTv = null;
    target.meetingRecyclerView = null;
    target.emptyView = null;
    target.smartRefreshLayout = null;
  }
}
