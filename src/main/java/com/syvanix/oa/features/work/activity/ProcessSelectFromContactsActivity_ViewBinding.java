/*
 * Binds five views of ProcessSelectFromContactsActivity: the sticky-header list, the letter
 * sidebar, the letter hint and the title and right-hand texts. All of them are nulled together on
 * unbind. The activity reference is kept only until then.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class ProcessSelectFromContactsActivity_ViewBinding implements Unbinder {
    private ProcessSelectFromContactsActivity target;

    public ProcessSelectFromContactsActivity_ViewBinding(ProcessSelectFromContactsActivity target) {
        // Searches under the decor view, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public ProcessSelectFromContactsActivity_ViewBinding(ProcessSelectFromContactsActivity target, View source) {
        this.target = target;

        // The list and sidebar are the app's own view classes, so the lookup throws if the layout
        // puts any other class at these ids.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessSelectFromContactsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields makes any later unbind throw.
        this.target = null;

        target.mListView = null;
        target.sidebar = null;
        target.letterHintTv = null;
        target.tvRight = null;
        target.tvTitle = null;
    }
}
