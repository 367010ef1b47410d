/*
 * Fills nine view fields of HomeSearchAddressActivity from the layout by id and nulls them all on
 * unbind. The one-argument constructor searches the activity's whole window; the two-argument one
 * searches any given root. Each lookup is required and typed, so a missing id or a view of another
 * class throws at bind time. Layout and field types must therefore change together.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.ClearWriteEditText;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class HomeSearchAddressActivity_ViewBinding implements Unbinder {
  private HomeSearchAddressActivity target;

  public HomeSearchAddressActivity_ViewBinding(HomeSearchAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeSearchAddressActivity_ViewBinding(HomeSearchAddressActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when this view cannot be bound.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchEditText'", ClearWriteEditText.class);
    target.mFlowLL = Utils.findRequiredViewAsType(source, R.id.flowLL, "field 'mFlowLL'", LinearLayout.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", FlowLayout.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", AppCompatButton.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeSearchAddressActivity target = this.target;
    // unbind works once: target is dropped first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, code in the activity that still touches the views fails with
    // NullPointerException.
    target.mSearchEditText = null;
    target.mFlowLL = null;
    target.mFlowLayout = null;
    target.sidebar = null;
    target.letterHintTv = null;
    target.mListView = null;
    target.delete = null;
    target.btnVoice = null;
    target.mCancel = null;
  }
}
