// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.image.support;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide entry point named as the one Glide generates for DevRing.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
