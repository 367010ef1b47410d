/*
 * Binds the two annotated fields of ReceiptImageActivity to views under a given root, by default
 * the activity window's decor view, and clears them again on unbind.
 */
package com.syvanix.oa.features.invoice.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ReceiptImageActivity_ViewBinding implements Unbinder {
    private ReceiptImageActivity target;

    public ReceiptImageActivity_ViewBinding(ReceiptImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReceiptImageActivity_ViewBinding(ReceiptImageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and its
        // message names the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ReceiptImageActivity target = this.target;
        // A second unbind throws, because the first one cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.toolBar = null;
    }
}
