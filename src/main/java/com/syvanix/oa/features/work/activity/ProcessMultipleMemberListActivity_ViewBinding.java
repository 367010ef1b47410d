/*
 * Binds the title and right-hand text views of ProcessMultipleMemberListActivity and nulls both on
 * unbind. It holds the activity from construction until unbind.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessMultipleMemberListActivity_ViewBinding implements Unbinder {
    private ProcessMultipleMemberListActivity target;

    public ProcessMultipleMemberListActivity_ViewBinding(ProcessMultipleMemberListActivity target) {
        // The decor view is the search root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ProcessMultipleMemberListActivity_ViewBinding(ProcessMultipleMemberListActivity target, View source) {
        this.target = target;

        // The lookup throws when the id is absent or is not a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessMultipleMemberListActivity target = this.target;
        // A null target means unbind already ran, so a second call fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRight = null;
    }
}
