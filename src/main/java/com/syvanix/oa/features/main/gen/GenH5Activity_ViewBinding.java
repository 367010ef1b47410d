/*
 * Looks up four required views by id in the activity's view tree and stores them in the activity's
 * fields, and clears those fields again on unbind. The constructor fills the fields and unbind
 * empties them, so unbind pairs with exactly one earlier construction.
 */
package com.syvanix.oa.features.main.gen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class GenH5Activity_ViewBinding implements Unbinder {
    private GenH5Activity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups fail.
     */
    public GenH5Activity_ViewBinding(GenH5Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GenH5Activity_ViewBinding(GenH5Activity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, and the
        // quoted field name appears in that error.
        target.backFragment = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'backFragment'", FrameLayout.class);
        target.mOAToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mOAToolBar'", OAToolBar.class);
        target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GenH5Activity target = this.target;
        // A second unbind call hits this branch, because the first call has already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backFragment = null;
        target.mOAToolBar = null;
        target.netErrorView = null;
        target.llContent = null;
    }
}
