/*
 * Binds TimeMatchDialogActivity's TextView field to the view with id R.id.tv_time_data, and clears
 * it again on unbind().
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import android.widget.TextView;

/**
 * ButterKnife binding: fills the annotated fields from their view ids, and unbind() clears them.
 */
public class TimeMatchDialogActivity_ViewBinding implements Unbinder {
  private TimeMatchDialogActivity target;

  public TimeMatchDialogActivity_ViewBinding(TimeMatchDialogActivity target) {
    // Looks up from the decor view, so the activity's content must already be set or the required
    // view is not found.
    this(target, target.getWindow().getDecorView());
  }

  public TimeMatchDialogActivity_ViewBinding(TimeMatchDialogActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or is not a TextView, so binding fails
    // right away rather than leaving the field null.
    target.tvTimeDate = Utils.findRequiredViewAsType(source, R.id.tv_time_data, "field 'tvTimeDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeMatchDialogActivity target = this.target;
    // Calling unbind() twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeDate = null;
  }
}
