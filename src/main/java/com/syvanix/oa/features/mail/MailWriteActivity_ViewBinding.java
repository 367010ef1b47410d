/*
 * Binds the mail compose screen's views from the layout into MailWriteActivity's fields and routes
 * clicks on the four add buttons (to, cc, bcc, attachment) to the activity's onViewClicked. The
 * constructor does every lookup at once, and unbind later clears the same fields and listeners.
 * Each binding object can be unbound only once.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.utils.RichEditor;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;
import com.zhy.view.flowlayout.TagFlowLayout;

public class MailWriteActivity_ViewBinding implements Unbinder {
  private MailWriteActivity target;

  /**
   * Each add button's view is kept here, not only in the activity, so unbind can detach its click
   * listener after the activity's fields are cleared.
   */
  private View viewAddToc;

  private View viewAddCcc;

  private View viewAddBcc;

  private View viewAddAttach;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set
   * before this runs.
   */
  public MailWriteActivity_ViewBinding(MailWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an exception naming the field if the layout lacks the id, so a
   * renamed or removed view shows up at bind time rather than as a later null.
   */
  public MailWriteActivity_ViewBinding(final MailWriteActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", OAToolBar.class);
    view = Utils.findRequiredView(source, R.id.add_toc_write_mail, "field 'addTocWriteMail' and method 'onViewClicked'");
    target.addTocWriteMail = Utils.castView(view, R.id.add_toc_write_mail, "field 'addTocWriteMail'", ImageView.class);
    viewAddToc = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding to
    // onViewClicked, so a double tap on an add button fires it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTocWriteMail = Utils.findRequiredViewAsType(source, R.id.ll_toc_write_mail, "field 'llTocWriteMail'", LinearLayout.class);
    target.tflTo = Utils.findRequiredViewAsType(source, R.id.tfl_to, "field 'tflTo'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.add_ccc_write_mail, "field 'addCccWriteMail' and method 'onViewClicked'");
    target.addCccWriteMail = Utils.castView(view, R.id.add_ccc_write_mail, "field 'addCccWriteMail'", ImageView.class);
    viewAddCcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llCccWriteMail = Utils.findRequiredViewAsType(source, R.id.ll_ccc_write_mail, "field 'llCccWriteMail'", LinearLayout.class);
    target.tflCc = Utils.findRequiredViewAsType(source, R.id.tfl_cc, "field 'tflCc'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.add_bcc_write_mail, "field 'addBccWriteMail' and method 'onViewClicked'");
    target.addBccWriteMail = Utils.castView(view, R.id.add_bcc_write_mail, "field 'addBccWriteMail'", ImageView.class);
    viewAddBcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBccWriteMail = Utils.findRequiredViewAsType(source, R.id.ll_bcc_write_mail, "field 'llBccWriteMail'", LinearLayout.class);
    target.tflBcc = Utils.findRequiredViewAsType(source, R.id.tfl_bcc, "field 'tflBcc'", TagFlowLayout.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'etSubject'", EditText.class);
    // The attachment button follows the same pattern as the three recipient buttons. Its view is
    // remembered in viewAddAttach for unbinding.
    view = Utils.findRequiredView(source, R.id.add_attach_write_mail, "field 'addAttachWriteMail' and method 'onViewClicked'");
    target.addAttachWriteMail = Utils.castView(view, R.id.add_attach_write_mail, "field 'addAttachWriteMail'", ImageView.class);
    viewAddAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", RichEditor.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollViewNestedHorizontalChild.class);
    target.rvAttach = Utils.findRequiredViewAsType(source, R.id.rv_attach, "field 'rvAttach'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  /**
   * Clears the stored target first, so a second call hits the null check and throws instead of
   * running twice on stale views.
   */
  @Override
  public void unbind() {
    MailWriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.addTocWriteMail = null;
    target.llTocWriteMail = null;
    target.tflTo = null;
    target.addCccWriteMail = null;
    target.llCccWriteMail = null;
    target.tflCc = null;
    target.addBccWriteMail = null;
    target.llBccWriteMail = null;
    target.tflBcc = null;
    target.etSubject = null;
    target.addAttachWriteMail = null;
    target.etContent = null;
    target.scrollView = null;
    target.rvAttach = null;
    target.llContent = null;

    // Listeners are removed from the remembered views so the anonymous listeners, which capture
    // the activity, no longer keep it reachable through the views.
    viewAddToc.setOnClickListener(null);
    viewAddToc = null;
    viewAddCcc.setOnClickListener(null);
    viewAddCcc = null;
    viewAddBcc.setOnClickListener(null);
    viewAddBcc = null;
    viewAddAttach.setOnClickListener(null);
    viewAddAttach = null;
  }
}
