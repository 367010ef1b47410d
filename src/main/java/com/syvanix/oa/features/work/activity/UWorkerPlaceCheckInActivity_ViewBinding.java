/*
 * Binds the place check-in activity's title, time label, map, wave animation, relocation icon and
 * title bar to its fields, looking each view up under one root, and clears them all again in
 * unbind. The binding constructors need the activity's layout to be in place already, because each
 * required lookup throws if its id is absent or the view has another type. unbind can succeed only
 * once per binding.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.WaveView;

public class UWorkerPlaceCheckInActivity_ViewBinding implements Unbinder {
    private UWorkerPlaceCheckInActivity target;


    /**
     * Searches from the window's decor view, so the whole activity hierarchy is the search root.
     */
    public UWorkerPlaceCheckInActivity_ViewBinding(UWorkerPlaceCheckInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UWorkerPlaceCheckInActivity_ViewBinding(UWorkerPlaceCheckInActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_place_check, "field 'mMapView'", MapView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        target.relocationImg = Utils.findRequiredViewAsType(source, R.id.img_relocation, "field 'relocationImg'", ImageView.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.place_check_in_title, "field 'titleRl'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        UWorkerPlaceCheckInActivity target = this.target;
        // A second unbind finds target already null and fails rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first is what marks this binding as spent for the check above.
        this.target = null;

        target.tvTitle = null;
        target.tvTime = null;
        target.mMapView = null;
        target.waveView = null;
        target.relocationImg = null;
        target.titleRl = null;
    }
}
