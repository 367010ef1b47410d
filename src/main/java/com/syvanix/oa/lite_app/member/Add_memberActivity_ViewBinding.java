/*
 * Connects the add-member screen's toolbar field to the view with id toolbar, which must exist as
 * an OAToolBar. The one-argument constructor searches the window's decor view. unbind nulls the
 * field and forgets the target, so a second call throws IllegalStateException.
 */
package com.syvanix.oa.lite_app.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class Add_memberActivity_ViewBinding implements Unbinder {
    private Add_memberActivity target;

    public Add_memberActivity_ViewBinding(Add_memberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public Add_memberActivity_ViewBinding(Add_memberActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);

    }

    @Override
    public void unbind() {
        Add_memberActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

    }
}
