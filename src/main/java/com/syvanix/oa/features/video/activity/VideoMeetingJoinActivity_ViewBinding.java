/*
 * Finds the join screen's views in a view tree and stores them in the activity's fields, then
 * clears those fields again on unbind. The one-argument constructor uses the window's decor view
 * as that tree. Each lookup throws if its id is missing or the view has another type, and names
 * the field in the message.
 */
package com.syvanix.oa.features.video.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

/**
 * ButterKnife binder for the search box, meeting details and join button of
 * VideoMeetingJoinActivity.
 */
public class VideoMeetingJoinActivity_ViewBinding implements Unbinder {
  private VideoMeetingJoinActivity target;

  public VideoMeetingJoinActivity_ViewBinding(VideoMeetingJoinActivity target) {
    // The decor view must already hold the content layout, so this must run after setContentView
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public VideoMeetingJoinActivity_ViewBinding(VideoMeetingJoinActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.meetNumEdit = Utils.findRequiredViewAsType(source, R.id.edit_meet_num, "field 'meetNumEdit'", EditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btn_meeting_search, "field 'searchBtn'", AppCompatButton.class);
    target.themeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_theme, "field 'themeTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_type, "field 'typeTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_time, "field 'timeTv'", TextView.class);
    target.hostTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_host, "field 'hostTv'", TextView.class);
    target.meetingDetailLv = Utils.findRequiredViewAsType(source, R.id.lv_meeting_detail, "field 'meetingDetailLv'", LinearLayout.class);
    target.joinBtn = Utils.findRequiredViewAsType(source, R.id.meeting_join_Btn, "field 'joinBtn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    VideoMeetingJoinActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference first, then nulls every field, so neither the binder nor
    // the activity keeps holding the views.
    this.target = null;

    target.toolbar = null;
    target.meetNumEdit = null;
    target.searchBtn = null;
    target.themeTv = null;
    target.typeTv = null;
    target.timeTv = null;
    target.hostTv = null;
    target.meetingDetailLv = null;
    target.joinBtn = null;
  }
}
