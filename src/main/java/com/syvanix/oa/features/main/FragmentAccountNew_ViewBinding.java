/*
 * Connects each view field of FragmentAccountNew to the view with the matching id under a given
 * root, and clears those fields again on unbind. The constructor looks up every id in source, and
 * a missing required id makes the lookup fail at once, so a layout without one of them never binds
 * part of the fields. unbind may run once; after it, the fragment's view fields are null.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;

public class FragmentAccountNew_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to mark that the bindings are
   * already cleared.
   */
  private FragmentAccountNew target;

  public FragmentAccountNew_ViewBinding(FragmentAccountNew target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type, and the quoted field name appears in the
    // error if the id is absent or has a different view type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.myInfo = Utils.findRequiredViewAsType(source, R.id.myInfo, "field 'myInfo'", LinearLayout.class);
    target.rlChangePwd = Utils.findRequiredViewAsType(source, R.id.rl_change_pwd, "field 'rlChangePwd'", RelativeLayout.class);
    target.rlFeedBack = Utils.findRequiredViewAsType(source, R.id.rl_feed_back, "field 'rlFeedBack'", RelativeLayout.class);
    target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    target.rlMyCard = Utils.findRequiredViewAsType(source, R.id.rl_my_card, "field 'rlMyCard'", RelativeLayout.class);
    target.rlFaceCollect = Utils.findRequiredViewAsType(source, R.id.rl_face_collect, "field 'rlFaceCollect'", RelativeLayout.class);
    target.rlChangeMain = Utils.findRequiredViewAsType(source, R.id.rl_change_main, "field 'rlChangeMain'", RelativeLayout.class);
    target.rlSetMain = Utils.findRequiredViewAsType(source, R.id.rl_set_main, "field 'rlSetMain'", RelativeLayout.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", AppCompatButton.class);
    target.tvWorkState = Utils.findRequiredViewAsType(source, R.id.account_work_state, "field 'tvWorkState'", TextView.class);
    target.imgWorkState = Utils.findRequiredViewAsType(source, R.id.img_account_work_state, "field 'imgWorkState'", ImageView.class);
    // This field is a plain View, so it is looked up without a type cast.
    target.workStatusSpaceView = Utils.findRequiredView(source, R.id.work_status_space, "field 'workStatusSpaceView'");
    target.jifenCountTv = Utils.findRequiredViewAsType(source, R.id.tv_jifen_count, "field 'jifenCountTv'", TextView.class);
    target.ruleTv = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'ruleTv'", TextView.class);
    target.gxzLv = Utils.findRequiredViewAsType(source, R.id.lv_gxz, "field 'gxzLv'", LinearLayout.class);
    target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rl_barcode, "field 'rlBarcode'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentAccountNew target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, fragment code that touches the views must handle null, as
    // dismissLoading does for refreshLayout.
    target.refreshLayout = null;
    target.headImage = null;
    target.userName = null;
    target.position = null;
    target.myInfo = null;
    target.rlChangePwd = null;
    target.rlFeedBack = null;
    target.rlAboutUs = null;
    target.rlMyCard = null;
    target.rlFaceCollect = null;
    target.rlChangeMain = null;
    target.rlSetMain = null;
    target.logoutBtn = null;
    target.tvWorkState = null;
    target.imgWorkState = null;
    target.workStatusSpaceView = null;
    target.jifenCountTv = null;
    target.ruleTv = null;
    target.gxzLv = null;
    target.rlBarcode = null;
  }
}
