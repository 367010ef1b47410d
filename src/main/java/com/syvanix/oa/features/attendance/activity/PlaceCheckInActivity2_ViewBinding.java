/*
 * Connects PlaceCheckInActivity2's view fields to the views in its layout in ButterKnife's
 * Unbinder form: a constructor looks up each view by id and assigns it, and unbind clears the same
 * fields.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.WaveView;

public class PlaceCheckInActivity2_ViewBinding implements Unbinder {

    private PlaceCheckInActivity2 target;

    /**
     * Uses the activity's window decor view as the root for all lookups.
     */
    public PlaceCheckInActivity2_ViewBinding(PlaceCheckInActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup requires the view to exist with the given type; the quoted field name appears in
     * the error when it does not.
     */
    public PlaceCheckInActivity2_ViewBinding(PlaceCheckInActivity2 target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvSignTip = Utils.findRequiredViewAsType(source, R.id.tv_place_sign_tip, "field 'tvSignTip'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_place_check, "field 'mMapView'", MapView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        target.relocationImg = Utils.findRequiredViewAsType(source, R.id.img_relocation, "field 'relocationImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields marks the binding as used, so a second unbind finds it
        // null and throws.
        PlaceCheckInActivity2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvSignTip = null;
        target.tvTime = null;
        target.mMapView = null;
        target.waveView = null;
        target.relocationImg = null;
    }
}
