/*
 * Attaches SettingActivity's views and click handling to a given root view, and later detaches
 * them. The constructor looks up each required view, assigns six of them to fields on the target,
 * and routes clicks on five rows to the target's single onViewClicked method. It keeps its own
 * references to those five rows so that unbind can take their listeners off again. unbind must
 * follow construction and may run only once, because it nulls the target reference it checks on
 * entry.
 */
package com.syvanix.oa.features.account;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * These hold the clickable rows so unbind can remove their listeners. The last three
     * (password, version, feedback) are kept only here and are never assigned to fields on the
     * target.
     */
    private View rlFaceView;
    private View rlFaceTestView;
    private View changePasswordView;
    private View rlVersionView;
    private View rlFeedbackView;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set; otherwise the required-view lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        View view;
        // The description string only goes into the exception message that findRequiredView throws
        // when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.rl_face, "field 'rlFace' and method 'onViewClicked'");
        target.rlFace = Utils.castView(view, R.id.rl_face, "field 'rlFace'", RelativeLayout.class);
        rlFaceView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five rows call the same method with the clicked view.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_face_test, "field 'rlFaceTest' and method 'onViewClicked'");
        target.rlFaceTest = Utils.castView(view, R.id.rl_face_test, "field 'rlFaceTest'", RelativeLayout.class);
        rlFaceTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.hasNew = Utils.findRequiredViewAsType(source, R.id.hasNew, "field 'hasNew'", ImageView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", AppCompatButton.class);
        view = Utils.findRequiredView(source, R.id.change_password_rl, "method 'onViewClicked'");
        changePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_version, "method 'onViewClicked'");
        rlVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onViewClicked'");
        rlFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks bindings as already cleared, so a second unbind fails fast instead
        // of nulling the fields twice.
        SettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.rlFace = null;
        target.rlFaceTest = null;
        target.hasNew = null;
        target.version = null;
        target.logoutBtn = null;

        // Each anonymous listener captured the target, so clearing the listeners stops these views
        // from keeping the activity reachable.
        rlFaceView.setOnClickListener(null);
        rlFaceView = null;
        rlFaceTestView.setOnClickListener(null);
        rlFaceTestView = null;
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        rlVersionView.setOnClickListener(null);
        rlVersionView = null;
        rlFeedbackView.setOnClickListener(null);
        rlFeedbackView = null;
    }
}
