package com.syvanix.oa.features.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.FixedRecyclerView;

/**
 * Binds FragmentHomeNews's view fields by id. unbind() clears them again so the fragment stops
 * holding its views.
 */
public class FragmentHomeNews_ViewBinding implements Unbinder {
  private FragmentHomeNews target;

  public FragmentHomeNews_ViewBinding(FragmentHomeNews target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", FixedRecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentHomeNews target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
