/*
 * Binds FragmentMailNew's drawer, title bar, account line with unread count, mail list and menu,
 * search bar, toolbar and container after the parent binding has run on the same source view.
 * unbind undoes this in reverse order: this class's sixteen fields are cleared first and
 * super.unbind() runs last.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.features.main.FragmentMail_ViewBinding;
import com.syvanix.oa.view.FixedRecyclerView;

/**
 * Binds the views of FragmentMailNew to its fields and releases them again.
 *
 * FragmentMail_ViewBinding binds the fields FragmentMail declares; this class binds the ones
 * FragmentMailNew redeclares.
 */
public class FragmentMailNew_ViewBinding extends FragmentMail_ViewBinding {
    /**
     * Kept with the subclass type so the redeclared fields can be set without casts; null once
     * unbind has run.
     */
    private FragmentMailNew target;

    public FragmentMailNew_ViewBinding(FragmentMailNew target, View source) {
        // The parent binds first, against the same source view, before any field below is looked
        // up.
        super(target, source);

        this.target = target;

        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mailAddress = Utils.findRequiredViewAsType(source, R.id.mailAddress, "field 'mailAddress'", TextView.class);
        target.unReadCount = Utils.findRequiredViewAsType(source, R.id.unReadCount, "field 'unReadCount'", TextView.class);
        target.addNewMail = Utils.findRequiredViewAsType(source, R.id.addNewMail, "field 'addNewMail'", LinearLayout.class);
        // Both lists must be FixedRecyclerView in the layout; a plain RecyclerView under these ids
        // fails the checked cast.
        target.mailList = Utils.findRequiredViewAsType(source, R.id.mailList, "field 'mailList'", FixedRecyclerView.class);
        target.mailMenu = Utils.findRequiredViewAsType(source, R.id.mailMenu, "field 'mailMenu'", FixedRecyclerView.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
        // The id is rl_search while the field is rlSearch; the error message uses the field name.
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        FragmentMailNew target = this.target;
        // A second unbind throws here, before super.unbind() is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.titleLayout = null;
        target.title2 = null;
        target.title = null;
        target.mailAddress = null;
        target.unReadCount = null;
        target.addNewMail = null;
        target.mailList = null;
        target.mailMenu = null;
        target.cancelBtn = null;
        target.rlSearch = null;
        target.mSearchView = null;
        target.toolbar = null;
        target.container = null;

        // Runs after this class has cleared its own fields, so the parent's cleanup comes last.
        super.unbind();
    }
}
