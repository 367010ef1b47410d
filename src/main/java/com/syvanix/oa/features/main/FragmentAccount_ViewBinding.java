/*
 * Wires FragmentAccount's header (avatar, name, position, right button), its refresh layout, the
 * info row and the entry rows for applications, to-do, done, drafts, card and face collection,
 * plus the process count and work-state text and icon, to its fields. unbind sets the same sixteen
 * fields back to null after clearing target.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;

/**
 * Binds FragmentAccount's view fields by id. unbind() clears them again so the fragment stops
 * holding its views.
 */
public class FragmentAccount_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private FragmentAccount target;

  public FragmentAccount_ViewBinding(FragmentAccount target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    // The avatar must be a CircleImageView in the layout, and the refresh layout below a
    // SwipeRefreshLayout; any other class fails the checked cast.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.myInfo = Utils.findRequiredViewAsType(source, R.id.myInfo, "field 'myInfo'", LinearLayout.class);
    target.rlMyApplication = Utils.findRequiredViewAsType(source, R.id.rl_my_application, "field 'rlMyApplication'", RelativeLayout.class);
    target.rlMyTodo = Utils.findRequiredViewAsType(source, R.id.rl_my_todo, "field 'rlMyTodo'", RelativeLayout.class);
    target.rlMyDone = Utils.findRequiredViewAsType(source, R.id.rl_my_done, "field 'rlMyDone'", RelativeLayout.class);
    target.rlMyDraft = Utils.findRequiredViewAsType(source, R.id.rl_my_draft, "field 'rlMyDraft'", RelativeLayout.class);
    target.rlMyCard = Utils.findRequiredViewAsType(source, R.id.rl_my_card, "field 'rlMyCard'", RelativeLayout.class);
    target.rlFaceCollect = Utils.findRequiredViewAsType(source, R.id.rl_face_collect, "field 'rlFaceCollect'", RelativeLayout.class);
    // Field names and ids differ here: tvProcessCount is found under R.id.count, and the
    // work-state views under account_work_state and img_account_work_state, so renaming an id
    // means changing the R reference on these lines.
    target.tvProcessCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvProcessCount'", TextView.class);
    target.tvWorkState = Utils.findRequiredViewAsType(source, R.id.account_work_state, "field 'tvWorkState'", TextView.class);
    target.imgWorkState = Utils.findRequiredViewAsType(source, R.id.img_account_work_state, "field 'imgWorkState'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentAccount target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy still reaches the fragment, so its fields can be nulled after target is
    // cleared.
    this.target = null;

    // Each field bound in the constructor has a matching line here; a new binding needs one too,
    // or the fragment keeps that view.
    target.toolbar = null;
    target.headImage = null;
    target.userName = null;
    target.position = null;
    target.rightBtn = null;
    target.refreshLayout = null;
    target.myInfo = null;
    target.rlMyApplication = null;
    target.rlMyTodo = null;
    target.rlMyDone = null;
    target.rlMyDraft = null;
    target.rlMyCard = null;
    target.rlFaceCollect = null;
    target.tvProcessCount = null;
    target.tvWorkState = null;
    target.imgWorkState = null;
  }
}
