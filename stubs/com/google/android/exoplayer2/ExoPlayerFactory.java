// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, a media player that decodes and renders video, which cannot run here): only the members this app calls.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Makes players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
