/*
 * Binds the four views that EasySearchActivity marks with BindView to its fields, and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view. Each lookup
 * uses findRequiredViewAsType, so a missing id or a wrong view type fails during binding instead
 * of leaving a null field.
 */
package com.syvanix.oa.features.search;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.ClearWriteEditText;

public class EasySearchActivity_ViewBinding implements Unbinder {
  private EasySearchActivity target;

  public EasySearchActivity_ViewBinding(EasySearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EasySearchActivity_ViewBinding(EasySearchActivity target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchEditText'", ClearWriteEditText.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    EasySearchActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mCancel = null;
    target.rvList = null;
    target.btnVoice = null;
  }
}
