/*
 * Binds the ten view fields of ScheduleActivity to their views by id and sets them back to null on
 * unbind. The constructor that takes only the activity looks up views in the window's decor view.
 * Each lookup fails with an error naming the field if the id is missing or the view has another
 * class. unbind can run once: it clears the activity reference first, so a second call throws
 * IllegalStateException.
 */
package com.syvanix.oa.features.schedule.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.syvanix.oa.R;

public class ScheduleActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can null the fields; null after unbind, which lets a repeated unbind be
     * detected.
     */
    private ScheduleActivity target;

    public ScheduleActivity_ViewBinding(ScheduleActivity target) {
        // Using the decor view lets the lookups reach the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public ScheduleActivity_ViewBinding(ScheduleActivity target, View source) {
        this.target = target;

        // The description string names the field in the error thrown when the id is missing or the
        // view has another class.
        target.leftBackImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftBackImage'", ImageView.class);
        target.scheduleEditImage = Utils.findRequiredViewAsType(source, R.id.schedule_edit, "field 'scheduleEditImage'", ImageView.class);
        target.scheduleSetImage = Utils.findRequiredViewAsType(source, R.id.schedule_set, "field 'scheduleSetImage'", ImageView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.monthTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'monthTv'", TextView.class);
        target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
        target.tvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tvCreate'", TextView.class);
        target.todayImg = Utils.findRequiredViewAsType(source, R.id.img_today, "field 'todayImg'", ImageView.class);
        target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.scheduleLayout, "field 'scheduleLayout'", LinearLayout.class);
        target.scheduleLv = Utils.findRequiredViewAsType(source, R.id.lv_schedule, "field 'scheduleLv'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ScheduleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields makes any later unbind fail at the check above.
        this.target = null;

        target.leftBackImage = null;
        target.scheduleEditImage = null;
        target.scheduleSetImage = null;
        target.calendarView = null;
        target.monthTv = null;
        target.rlEmpty = null;
        target.tvCreate = null;
        target.todayImg = null;
        target.scheduleLayout = null;
        target.scheduleLv = null;
    }
}
