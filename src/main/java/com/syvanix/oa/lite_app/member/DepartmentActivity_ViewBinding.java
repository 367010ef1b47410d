/*
 * Connects the department screen's toolbar field to the view with id toolbar, which must exist as
 * an OAToolBar. The one-argument constructor searches the window's decor view. unbind nulls the
 * field and forgets the target, so unbinding twice throws IllegalStateException.
 */
package com.syvanix.oa.lite_app.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class DepartmentActivity_ViewBinding implements Unbinder {
    private DepartmentActivity target;

    public DepartmentActivity_ViewBinding(DepartmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DepartmentActivity_ViewBinding(DepartmentActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);

    }

    @Override
    public void unbind() {
        DepartmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

    }
}
