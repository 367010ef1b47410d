// Stand-in for the BackgroundLibrary library (not served by any registry here): only the members this app calls.
package com.noober.background;

import android.content.Context;

/**
 * The real library installs a layout-inflater factory that builds backgrounds from bl_ layout
 * attributes; this stand-in leaves inflation unchanged.
 */
public class BackgroundLibrary {

    public static void inject(Context context) {
    }
}
