/*
 * Looks up the activity's four bound views under a given root view and stores them in its fields,
 * then sets those fields back to null on unbind. The one-argument constructor uses the window's
 * decor view as the root.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class CompanyStructureActivity_ViewBinding implements Unbinder {
    private CompanyStructureActivity target;

    public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType fails when an id is missing or the view has a different type, so the
     * layout has to contain all four ids.
     */
    public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
        target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CompanyStructureActivity target = this.target;
        // target is set to null on the first unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnVoice = null;
        target.mSearchView = null;
        target.rvMember = null;
    }
}
