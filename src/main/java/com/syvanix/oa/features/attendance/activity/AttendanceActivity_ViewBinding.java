/*
 * Binds ten views of an AttendanceActivity to its fields by looking each one up by id in a source
 * view, and clears those fields again in unbind. The one-argument constructor passes the window's
 * decor view as the source to the two-argument one, which does the lookups. Each lookup throws if
 * the id is missing or the view has another type. Binding and unbinding pair once per instance.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.LineDashView;

public class AttendanceActivity_ViewBinding implements Unbinder
{
    /**
     * Holds the bound activity until unbind; null marks the bindings as already cleared.
     */
    private AttendanceActivity target;

    public AttendanceActivity_ViewBinding(AttendanceActivity target)
    {
        // The decor view contains the whole window, so the lookups only succeed once the
        // activity's layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    public AttendanceActivity_ViewBinding(AttendanceActivity target, View source)
    {
        this.target = target;
        // Field names and ids cross over: the tv_sign_time ids fill tvStartWork/tvEndWork, and the
        // tv_sign_add ids fill the ...WorkTime fields.
        target.tvStartWork = Utils.findRequiredViewAsType(source, R.id.tv_sign_time1, "field 'tvStartWork'", TextView.class);
        target.tvEndWork = Utils.findRequiredViewAsType(source, R.id.tv_sign_time2, "field 'tvEndWork'", TextView.class);
        target.tvStartWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_sign_add1, "field 'tvStartWorkTime'", TextView.class);
        target.tvEndWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_sign_add2, "field 'tvEndWorkTime'", TextView.class);
        target.imgStartWork = Utils.findRequiredViewAsType(source, R.id.img_dot1, "field 'imgStartWork'", ImageView.class);
        target.imgEndWork = Utils.findRequiredViewAsType(source, R.id.img_dot2, "field 'imgEndWork'", ImageView.class);
        target.lineStartWork = Utils.findRequiredViewAsType(source, R.id.view_sign1, "field 'lineStartWork'", LineDashView.class);
        target.lineEndWork = Utils.findRequiredViewAsType(source, R.id.view_sign2, "field 'lineEndWork'", LineDashView.class);
        target.tvAttendanceDayCount = Utils.findRequiredViewAsType(source, R.id.tv_attendance_day_count, "field 'tvAttendanceDayCount'", TextView.class);
        target.rlRecord = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'rlRecord'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        AttendanceActivity target = this.target;
        // A second unbind call reaches this line and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStartWork = null;
        target.tvEndWork = null;
        target.tvStartWorkTime = null;
        target.tvEndWorkTime = null;
        target.imgStartWork = null;
        target.imgEndWork = null;
        target.lineStartWork = null;
        target.lineEndWork = null;
        target.tvAttendanceDayCount = null;
        target.rlRecord = null;
    }
}
