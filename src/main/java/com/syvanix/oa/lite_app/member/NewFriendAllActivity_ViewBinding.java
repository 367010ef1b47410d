/*
 * Links NewFriendAllActivity's toolbar and list fields to the views with matching ids, searching
 * under the window's decor view or a given root, and nulls them on unbind. A missing or wrongly
 * typed view makes the lookup throw.
 */
package com.syvanix.oa.lite_app.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class NewFriendAllActivity_ViewBinding implements Unbinder {
  private NewFriendAllActivity target;

  public NewFriendAllActivity_ViewBinding(NewFriendAllActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewFriendAllActivity_ViewBinding(NewFriendAllActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewFriendAllActivity target = this.target;
    // unbind works once: a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvList = null;
  }
}
