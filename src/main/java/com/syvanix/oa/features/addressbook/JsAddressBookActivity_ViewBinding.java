/*
 * Fills seven view fields of JsAddressBookActivity by id when constructed and nulls them on
 * unbind, which may run only once. Every lookup is required and typed, so a missing id or a class
 * mismatch throws at bind time.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class JsAddressBookActivity_ViewBinding implements Unbinder {
  private JsAddressBookActivity target;

  public JsAddressBookActivity_ViewBinding(JsAddressBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JsAddressBookActivity_ViewBinding(JsAddressBookActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    // btnVoice is bound as an ImageView here, whereas HomeSearchAddressActivity binds the same id
    // as an AppCompatButton, so each screen's layout must hold the matching class.
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNoDataTip'", TextView.class);
  }

  @Override
  public void unbind() {
    JsAddressBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity must not use these fields.
    target.toolbar = null;
    target.mSearchView = null;
    target.mListView = null;
    target.btnVoice = null;
    target.sidebar = null;
    target.letterHintTv = null;
    target.tvNoDataTip = null;
  }
}
