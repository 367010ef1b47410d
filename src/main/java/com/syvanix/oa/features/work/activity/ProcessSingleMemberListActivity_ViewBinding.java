/*
 * Binds the single title TextView of ProcessSingleMemberListActivity, and nulls it on unbind.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessSingleMemberListActivity_ViewBinding implements Unbinder {
    private ProcessSingleMemberListActivity target;

    public ProcessSingleMemberListActivity_ViewBinding(ProcessSingleMemberListActivity target) {
        // Uses the decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public ProcessSingleMemberListActivity_ViewBinding(ProcessSingleMemberListActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessSingleMemberListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Any unbind after the first throws, because target is already null.
        this.target = null;

        target.tvTitle = null;
    }
}
