/*
 * Binds the FragmentMessage layout's views into the fragment's fields and releases them again. The
 * constructor looks up each view by its resource id in the given root view and casts it to the
 * field's type. unbind sets the same thirteen fields and the stored target to null so the views
 * can be freed, and it may run only once per binding.
 */
package com.syvanix.oa.features.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.DragFloatActionButton;

public class FragmentMessage_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private FragmentMessage target;

  public FragmentMessage_ViewBinding(FragmentMessage target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is missing from source or the view has
    // another type, and it uses the quoted field description in the message.
    target.imgAccount = Utils.findRequiredViewAsType(source, R.id.img_account, "field 'imgAccount'", CircleImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.btnAddress = Utils.findRequiredViewAsType(source, R.id.btnAddress, "field 'btnAddress'", ImageView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchbusinesses = Utils.findRequiredViewAsType(source, R.id.switchbusinesses, "field 'switchbusinesses'", TextView.class);
    target.imgToMeetClose = Utils.findRequiredViewAsType(source, R.id.img_to_meet_close, "field 'imgToMeetClose'", ImageView.class);
    target.rlToMeet = Utils.findRequiredViewAsType(source, R.id.rl_to_meet, "field 'rlToMeet'", RelativeLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.btnFeedBack = Utils.findRequiredViewAsType(source, R.id.btn_feed_back, "field 'btnFeedBack'", DragFloatActionButton.class);
  }

  @Override
  public void unbind() {
    FragmentMessage target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.imgAccount = null;
    target.titleText = null;
    target.btnAddress = null;
    target.scan = null;
    target.search = null;
    target.toolbar = null;
    target.switchbusinesses = null;
    target.imgToMeetClose = null;
    target.rlToMeet = null;
    target.llTop = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.btnFeedBack = null;
  }
}
