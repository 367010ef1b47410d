/*
 * Binds the views of MailDetailActivity's layout to the activity's fields with ButterKnife and
 * forwards focus changes on the reply field to target.onFocusChange. The constructor looks up each
 * view by id under a source view and assigns it to the matching field; unbind reverses this by
 * nulling every field and removing the focus listener, and it may run only once per binding.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.features.mailnew.webview.MailWebView;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;

public class MailDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null in unbind, which marks the binding as cleared.
   */
  private MailDetailActivity target;

  /**
   * The reply field is kept separately so unbind can remove its focus listener after the
   * activity's fields are nulled.
   */
  private View etReplyView;

  public MailDetailActivity_ViewBinding(MailDetailActivity target) {
    // Uses the window's decor view as the root, so every id must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public MailDetailActivity_ViewBinding(final MailDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type; the quoted text names the field in that message.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollViewNestedHorizontalChild.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    target.rightImage2 = Utils.findRequiredViewAsType(source, R.id.rightImage2, "field 'rightImage2'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Scratch reference reused for a view that needs more than field assignment.
    View view;
    view = Utils.findRequiredView(source, R.id.et_reply, "field 'etReply' and method 'onFocusChange'");
    target.etReply = Utils.castView(view, R.id.et_reply, "field 'etReply'", EditText.class);
    etReplyView = view;
    // Each focus change on the reply field is passed on as target.onFocusChange(hasFocus).
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(hasFocus);
      }
    });
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", LinearLayout.class);
    target.ivForward = Utils.findRequiredViewAsType(source, R.id.iv_forward, "field 'ivForward'", ImageView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", RelativeLayout.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.hasAttach = Utils.findRequiredViewAsType(source, R.id.hasAttach, "field 'hasAttach'", ImageView.class);
    target.tcvFirst = Utils.findRequiredViewAsType(source, R.id.tcv_first, "field 'tcvFirst'", TextView.class);
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'tvFirstName'", TextView.class);
    target.tvFirstMail = Utils.findRequiredViewAsType(source, R.id.tv_first_mail, "field 'tvFirstMail'", TextView.class);
    target.tvContentHint = Utils.findRequiredViewAsType(source, R.id.tv_content_hint, "field 'tvContentHint'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.clNameHead = Utils.findRequiredViewAsType(source, R.id.cl_name_head, "field 'clNameHead'", LinearLayout.class);
    target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detailBtn, "field 'detailBtn'", ImageView.class);
    target.tvSenderNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_sender_name_detail, "field 'tvSenderNameDetail'", TextView.class);
    target.tvReceiverNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name_detail, "field 'tvReceiverNameDetail'", TextView.class);
    target.tvCopyNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_copy_name_detail, "field 'tvCopyNameDetail'", TextView.class);
    target.tvBCopyNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_b_copy_name_detail, "field 'tvBCopyNameDetail'", TextView.class);
    target.llNameDetail = Utils.findRequiredViewAsType(source, R.id.ll_name_detail, "field 'llNameDetail'", LinearLayout.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", MailWebView.class);
    target.rvAttach = Utils.findRequiredViewAsType(source, R.id.rv_attach, "field 'rvAttach'", RecyclerView.class);
    target.tcvReply = Utils.findRequiredViewAsType(source, R.id.tcv_reply, "field 'tcvReply'", TextView.class);
    target.civ2 = Utils.findRequiredViewAsType(source, R.id.civ2, "field 'civ2'", CircleImageView.class);
    target.rlReplyDetail = Utils.findRequiredViewAsType(source, R.id.rl_reply_detail, "field 'rlReplyDetail'", RelativeLayout.class);
    // The rightBtn id binds to the field llRightBtn, so the message text names the field, not the
    // id.
    target.llRightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'llRightBtn'", LinearLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    MailDetailActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.leftImage = null;
    target.scrollView = null;
    target.rightImage = null;
    target.rightImage2 = null;
    target.title = null;
    target.etReply = null;
    target.forward = null;
    target.ivForward = null;
    target.tvReply = null;
    target.llForward = null;
    target.tvSubject = null;
    target.hasAttach = null;
    target.tcvFirst = null;
    target.civ = null;
    target.tvFirstName = null;
    target.tvFirstMail = null;
    target.tvContentHint = null;
    target.tvDate = null;
    target.clNameHead = null;
    target.detailBtn = null;
    target.tvSenderNameDetail = null;
    target.tvReceiverNameDetail = null;
    target.tvCopyNameDetail = null;
    target.tvBCopyNameDetail = null;
    target.llNameDetail = null;
    target.wvContent = null;
    target.rvAttach = null;
    target.tcvReply = null;
    target.civ2 = null;
    target.rlReplyDetail = null;
    target.llRightBtn = null;
    target.tvRight = null;

    // Removing the listener drops its reference to the activity held through the reply view.
    etReplyView.setOnFocusChangeListener(null);
    etReplyView = null;
  }
}
