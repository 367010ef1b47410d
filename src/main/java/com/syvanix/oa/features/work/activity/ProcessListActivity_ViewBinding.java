/*
 * Looks up four views of ProcessListActivity by id and stores them in its fields, then nulls them
 * on unbind. The binding keeps the activity reference only between construction and unbind.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessListActivity_ViewBinding implements Unbinder {
    private ProcessListActivity target;

    public ProcessListActivity_ViewBinding(ProcessListActivity target) {
        // Uses the decor view as the search root, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public ProcessListActivity_ViewBinding(ProcessListActivity target, View source) {
        this.target = target;

        // Each typed lookup throws if the id is missing or the view has another class, and the
        // message names the field.
        target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
        target.tvRightText = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRightText'", TextView.class);
        // lineView is bound as a plain View, so no class check applies to it.
        target.lineView = Utils.findRequiredView(source, R.id.line, "field 'lineView'");
    }

    @Override
    public void unbind() {
        ProcessListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, a repeated unbind throws instead of clearing twice.
        this.target = null;

        target.leftImage = null;
        target.titleTv = null;
        target.tvRightText = null;
        target.lineView = null;
    }
}
