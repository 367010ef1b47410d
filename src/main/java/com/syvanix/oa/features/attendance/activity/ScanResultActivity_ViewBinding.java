/*
 * Fills the view fields of ScanResultActivity from its layout and releases them in unbind,
 * following ButterKnife's Unbinder contract. Binding through the one-argument constructor reads
 * the decor view of the activity's window, so the layout has to be inflated first. unbind drops
 * every reference the constructor set, then a second call throws IllegalStateException because
 * target is already null.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ScanResultActivity_ViewBinding implements Unbinder {
    private ScanResultActivity target;

    public ScanResultActivity_ViewBinding(ScanResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ScanResultActivity_ViewBinding(ScanResultActivity target, View source) {
        this.target = target;

        // viewSign stays a plain View: findRequiredView checks only that the id exists and does no
        // type cast.
        target.viewSign = Utils.findRequiredView(source, R.id.view_sign, "field 'viewSign'");
        // From here on, a missing id or a view of another class throws, and the quoted field name
        // goes into the message.
        target.tvComeHome = Utils.findRequiredViewAsType(source, R.id.come_home, "field 'tvComeHome'", TextView.class);
        target.recordRl = Utils.findRequiredViewAsType(source, R.id.rl_record_list, "field 'recordRl'", RelativeLayout.class);
        target.imgDot1 = Utils.findRequiredViewAsType(source, R.id.img_dot1, "field 'imgDot1'", ImageView.class);
        target.imgDot2 = Utils.findRequiredViewAsType(source, R.id.img_dot2, "field 'imgDot2'", ImageView.class);
        target.signTimeTv1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_time1, "field 'signTimeTv1'", TextView.class);
        target.signTimeTv2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_time2, "field 'signTimeTv2'", TextView.class);
        target.signAddTv1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_add1, "field 'signAddTv1'", TextView.class);
        target.signAddTv2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_add2, "field 'signAddTv2'", TextView.class);
        target.signStateTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_state, "field 'signStateTv'", TextView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'textViewTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ScanResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields, and that null is what marks the bindings as cleared
        // for any later call.
        this.target = null;

        target.viewSign = null;
        target.tvComeHome = null;
        target.recordRl = null;
        target.imgDot1 = null;
        target.imgDot2 = null;
        target.signTimeTv1 = null;
        target.signTimeTv2 = null;
        target.signAddTv1 = null;
        target.signAddTv2 = null;
        target.signStateTv = null;
        target.textViewTitle = null;
    }
}
