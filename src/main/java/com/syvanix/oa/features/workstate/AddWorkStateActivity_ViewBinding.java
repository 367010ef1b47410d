package com.syvanix.oa.features.workstate;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.listview.NestedListView;

/**
 * Binds AddWorkStateActivity's view fields by id and clears them on unbind.
 */
public class AddWorkStateActivity_ViewBinding implements Unbinder {
  private AddWorkStateActivity target;

  public AddWorkStateActivity_ViewBinding(AddWorkStateActivity target) {
    // Looks up views under the decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public AddWorkStateActivity_ViewBinding(AddWorkStateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names
    // the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.addInputEdit = Utils.findRequiredViewAsType(source, R.id.edit_input_work_status, "field 'addInputEdit'", EditText.class);
    target.workStatusNListView = Utils.findRequiredViewAsType(source, R.id.nl_work_status, "field 'workStatusNListView'", NestedListView.class);
    target.historyWorkStatusListView = Utils.findRequiredViewAsType(source, R.id.nl_work_status_history, "field 'historyWorkStatusListView'", NestedListView.class);
    target.tvHistoryStatus = Utils.findRequiredViewAsType(source, R.id.tv_history_status, "field 'tvHistoryStatus'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'rightText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddWorkStateActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.addInputEdit = null;
    target.workStatusNListView = null;
    target.historyWorkStatusListView = null;
    target.tvHistoryStatus = null;
    target.rightText = null;
  }
}
