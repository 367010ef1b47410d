/*
 * Connects the two buttons in the JPushOutActivity layout to its onViewClicked method through
 * debouncing click listeners, and unbind removes those listeners again.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class JPushOutActivity_ViewBinding implements Unbinder {
    private JPushOutActivity target;

    private View jmuiCancelBtnView;
    private View jmuiCommitBtnView;

    public JPushOutActivity_ViewBinding(JPushOutActivity target) {
        // The window's decor view serves as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public JPushOutActivity_ViewBinding(final JPushOutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and its error message
        // names the bound method.
        view = Utils.findRequiredView(source, R.id.jmui_cancel_btn, "method 'onViewClicked'");
        jmuiCancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.jmui_commit_btn, "method 'onViewClicked'");
        jmuiCommitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first call clears target. Removing the listeners stops
        // the views from calling into the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        jmuiCancelBtnView.setOnClickListener(null);
        jmuiCancelBtnView = null;
        jmuiCommitBtnView.setOnClickListener(null);
        jmuiCommitBtnView = null;
    }
}
