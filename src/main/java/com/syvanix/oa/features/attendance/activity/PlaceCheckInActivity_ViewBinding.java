/*
 * Binds the views of PlaceCheckInActivity to its fields and clears them again, implementing
 * ButterKnife's Unbinder. The one-argument constructor binds against the decor view of the
 * activity's window, so it must run after the content view is set. unbind may run only once.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.WaveView;

public class PlaceCheckInActivity_ViewBinding implements Unbinder {
    private PlaceCheckInActivity target;

    public PlaceCheckInActivity_ViewBinding(PlaceCheckInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PlaceCheckInActivity_ViewBinding(PlaceCheckInActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field name goes into the message.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_place_check, "field 'mMapView'", MapView.class);
        target.tvSignTip = Utils.findRequiredViewAsType(source, R.id.tv_place_sign_tip, "field 'tvSignTip'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    }

    @Override
    public void unbind() {
        PlaceCheckInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a second unbind throw instead of clearing twice.
        this.target = null;

        target.mMapView = null;
        target.tvSignTip = null;
        target.tvTime = null;
        target.tvTitle = null;
        target.waveView = null;
    }
}
