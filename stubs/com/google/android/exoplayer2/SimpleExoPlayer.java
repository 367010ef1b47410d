// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, a media player that decodes and renders video, which cannot run here): only the members this app calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * The player. Decoding and rendering can't run here, so this stand-in keeps what it was asked
 * (the prepared media, whether to play when ready, whether it was released) and plays nothing.
 */
public class SimpleExoPlayer {

    private static final String TAG = "SimpleExoPlayer";

    private final Context context;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Prepares the player to play mediaSource.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        Log.d(TAG, "prepare " + mediaSource);
    }

    /**
     * Whether playback goes on as soon as the media is ready.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        Log.d(TAG, "setPlayWhenReady " + playWhenReady);
    }

    /**
     * Frees the player; it must not be used afterwards.
     */
    public void release() {
        released = true;
        mediaSource = null;
        Log.d(TAG, "release");
    }
}
