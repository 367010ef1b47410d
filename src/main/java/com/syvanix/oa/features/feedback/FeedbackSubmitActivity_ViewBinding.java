/*
 * Fills FeedbackSubmitActivity's view fields from views found by id and forwards text changes in
 * the feedback field to the activity's afterTextChanged. The constructor looks up each required
 * view and throws an exception naming the field when an id is missing or has another type. It
 * keeps the feedback view and its watcher, so unbind can detach the watcher after setting every
 * field to null. unbind may run only once per binding.
 */
package com.syvanix.oa.features.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.suke.widget.SwitchButton;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {
  private FeedbackSubmitActivity target;

  private View editFeedbackView;
  private TextWatcher editFeedbackTextWatcher;

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(FeedbackSubmitActivity target) {
    // With no root view given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.mPhotosSnpl = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'mPhotosSnpl'", BGASortableNinePhotoLayout.class);
    target.submitAcbtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitAcbtn'", AppCompatButton.class);
    // The feedback field is first found as a plain View, which is then cast for the field and also
    // kept for adding and removing the listener.
    View view = Utils.findRequiredView(source, R.id.edit_feedback, "field 'feedBackEdit' and method 'afterTextChanged'");
    target.feedBackEdit = Utils.castView(view, R.id.edit_feedback, "field 'feedBackEdit'", EditText.class);
    editFeedbackView = view;
    // Only afterTextChanged forwards to the activity, once per edit and without the changed text;
    // the other two callbacks do nothing.
    editFeedbackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(editFeedbackTextWatcher);
    target.tvEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'tvEditTip'", TextView.class);
    target.tvAddPicTip = Utils.findRequiredViewAsType(source, R.id.tv_add_pic, "field 'tvAddPicTip'", TextView.class);
    target.tu1 = Utils.findRequiredViewAsType(source, R.id.tu_1, "field 'tu1'", TextView.class);
    target.relatiomn = Utils.findRequiredViewAsType(source, R.id.relatiomn, "field 'relatiomn'", SwitchButton.class);
    target.wuPhone1 = Utils.findRequiredViewAsType(source, R.id.wu_phone1, "field 'wuPhone1'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSubmitActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.mPhotosSnpl = null;
    target.submitAcbtn = null;
    target.feedBackEdit = null;
    target.tvEditTip = null;
    target.tvAddPicTip = null;
    target.tu1 = null;
    target.relatiomn = null;
    target.wuPhone1 = null;

    ((TextView) editFeedbackView).removeTextChangedListener(editFeedbackTextWatcher);
    editFeedbackTextWatcher = null;
    editFeedbackView = null;
  }
}
